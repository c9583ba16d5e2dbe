/*
 * Builds the older tutorial, recreates it as a screen rotation would, and then drives its pager
 * with the footer buttons to check that they are still wired to the new pager.
 */
package com.norlevik.tutorial.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.norlevik.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The older tutorial's pages and footer. */
@RunWith(RobolectricTestRunner.class)
public class TutorialICActivityTest {

	@Test
	public void theFooterStillTurnsThePagesAfterTheScreenIsTurned() {
		ActivityController<TutorialICActivity> tutorial = Robolectric.buildActivity(TutorialICActivity.class).setup();
		// recreate() destroys the first activity and builds a new one, so the clicks below reach
		// only listeners bound during the rebuild.
		TutorialICActivity activity = tutorial.recreate().get();
		// The pager is taken from the recreated activity, whose views replace those of the first.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.tutorial_pager);

		activity.findViewById(R.id.fragment_tutorial_footer_btn_continuar).performClick();
		// "Continuar" moves one page forward, from 0 to 1, and "Pular" on page 1 then steps back
		// to 0.
		assertEquals(1, pager.getCurrentItem());
		activity.findViewById(R.id.fragment_tutorial_footer_btn_pular).performClick();
		assertEquals(0, pager.getCurrentItem());
		// "Pular" on the first page closes the tutorial.
		activity.findViewById(R.id.fragment_tutorial_footer_btn_pular).performClick();
		assertTrue(activity.isFinishing());
	}
}
