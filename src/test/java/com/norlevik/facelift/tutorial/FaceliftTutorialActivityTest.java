/*
 * Follows the tutorial from the home's timeline entry. The entry's button opens the tutorial, and
 * its card-detail row sends an intent back to the home. The home then shows three coach marks in
 * order before returning to the tutorial. The home's controller is kept so that intent can be
 * delivered to the same home instance.
 */
package com.norlevik.facelift.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.StandIn;
import com.norlevik.activity.R;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** "Veja como funciona": the tutorial's rows run their coach marks on the home. */
@RunWith(RobolectricTestRunner.class)
public class FaceliftTutorialActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void cardDetailRowRunsItsCoachMarksOnTheHomeAndReturns() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// Kept for newIntent below, because the tutorial's intent has to reach this same home
		// rather than a new one.
		ActivityController<TimeLineActivity> controller = Robolectric.buildActivity(TimeLineActivity.class).setup();
		TimeLineActivity home = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.coachmark_sair).performClick();
		shadowOf(home).clearNextStartedActivities();

		// The timeline's "Veja como funciona" entry and its button.
		ListView list = (ListView) home.findViewById(R.id.lvTimeLine);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Finds the entry by its status, not by position, and clicks the video button of every
			// matching row.
			if (rows.getItem(i) instanceof LancamentosModel && "veja_como_funciona".equals(((LancamentosModel) rows.getItem(i)).getStatus_compra())) {
				rows.getView(i, null, list).findViewById(R.id.btn_video).performClick();
			}
		}
		Intent intent = shadowOf(home).getNextStartedActivity();
		FaceliftTutorialActivity tutorial = Robolectric.buildActivity(FaceliftTutorialActivity.class, intent).setup().get();
		tutorial.findViewById(R.id.tutorial_detalhe_cartao).performClick();
		intent = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(TimeLineActivity.class.getName(), intent.getComponent().getClassName());

		// Delivers the intent to the running home, so onNewIntent is called on it.
		controller.newIntent(intent);
		int[] steps = {R.string.fl_tutorial_carddetail_limit, R.string.fl_tutorial_carddetail_bill_info, R.string.fl_tutorial_carddetail_more_info};
		for (int step : steps) {
			// Each coach mark appears after a delay, so each step waits 300 ms of looper time
			// before its text is read. The overlay click then moves on to the next step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(home.getString(step), ((TextView) home.findViewById(R.id.coachmark_description)).getText().toString());
			home.findViewById(R.id.coachmark_overlay).performClick();
		}
		// After the third step the overlay is gone from the layout.
		assertNull(home.findViewById(R.id.coachmark_overlay));
		intent = shadowOf(home).getNextStartedActivity();
		assertEquals(FaceliftTutorialActivity.class.getName(), intent.getComponent().getClassName());
		// Reorder-to-front brings the existing tutorial back instead of stacking a new one.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}
}
