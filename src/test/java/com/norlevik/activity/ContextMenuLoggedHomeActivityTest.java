/*
 * Drives the logged-in home's context menu after a login against the StandIn backend rule. One
 * test clicks each list row in turn and checks which activity that click starts. The other taps
 * below the rows and expects the menu to finish.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.norlevik.StandIn;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home's context menu opens the virtual card, the invoices (to pay the bill) and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ContextMenuLoggedHomeActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void eachRowOpensItsScreen() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// Expected targets are in row order, and index i serves as both the position and the id
		// given to performItemClick.
		String[] expected = {CartaoVirtualActivity.class.getName(), com.norlevik.facelift.fatura.FaceliftFaturasActivity.class.getName(),
				FaceliftConfigurationActivity.class.getName()};
		for (int i = 0; i < expected.length; i++) {
			// A fresh menu for each row keeps each click's started intent on its own activity.
			ContextMenuLoggedHomeActivity menu = Robolectric.buildActivity(ContextMenuLoggedHomeActivity.class).setup().get();
			// Discards any intent the menu starts during setup, so the next read returns only the
			// one the click started.
			shadowOf(menu).getNextStartedActivity();
			ListView rows = (ListView) menu.findViewById(R.id.lvContextMenuSelection);
			rows.performItemClick(null, i, i);
			assertEquals(expected[i], shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void aTapBelowTheRowsClosesTheMenu() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		ContextMenuLoggedHomeActivity menu = Robolectric.buildActivity(ContextMenuLoggedHomeActivity.class).setup().get();
		// The tap lands at the foot of the window, below the list rows, and finishing is the only
		// effect checked.
		StandIn.tapAtTheFoot(menu.getWindow().getDecorView());
		assertTrue(menu.isFinishing());
	}
}
