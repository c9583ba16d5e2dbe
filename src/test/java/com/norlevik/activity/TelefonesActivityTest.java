/*
 * Logs in, clicks the first row of the attendance list and builds the phone screen from the intent
 * that click started. The test then checks that the phone list has four groups, and that clicking
 * groups 1 and 0 expands each.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.norlevik.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Atendimento → Telefones: the phone groups of this brand open. */
@RunWith(RobolectricTestRunner.class)
public class TelefonesActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void phoneGroupsOfTheAttendanceOpen() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		AtendimentoActivity atendimento = Robolectric.buildActivity(AtendimentoActivity.class).setup().get();
		((ListView) atendimento.findViewById(R.id.lvAtendimento)).performItemClick(null, 0, 0);
		// Row 0 of the attendance list is the one that starts the phone screen.
		TelefonesActivity telefones = Robolectric.buildActivity(TelefonesActivity.class, shadowOf(atendimento).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ExpandableListView grupos = (ExpandableListView) telefones.findViewById(R.id.listaAtendimentoTelefones);
		assertEquals(4, grupos.getExpandableListAdapter().getGroupCount());
		// Clicks run from group 1 down to 0. Positions are flat list positions, so once group 0 is
		// expanded, position 1 would be its first child rather than group 1.
		for (int grupo = 1; grupo >= 0; grupo--) {
			grupos.performItemClick(grupos.getChildAt(grupo), grupo, grupo);
			assertTrue(grupos.isGroupExpanded(grupo));
		}
	}
}
