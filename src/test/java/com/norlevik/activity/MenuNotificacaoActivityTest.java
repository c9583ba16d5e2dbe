/*
 * Checks that the due-date notification switch survives closing and reopening the notification
 * screen. After a login and a timeline setup, the settings screen shows the notification row.
 * Clicking that row yields the intent used to build the notification screen, whose switch is then
 * turned on. That screen is taken through pause, stop and destroy, and a second screen opened from
 * the same row must show the switch on.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.norlevik.StandIn;
import com.norlevik.facelift.configuration.FaceliftConfigurationActivity;
import com.norlevik.timeline.TimeLineActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The notification settings. */
@RunWith(RobolectricTestRunner.class)
public class MenuNotificacaoActivityTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Test
	public void dueDateSwitchIsKeptAfterReopening() {
		StandIn.login(StandIn.CARD, StandIn.PASSWORD);
		// The timeline is set up and the looper idled before the settings screen is built, which
		// then shows the notification row.
		Robolectric.buildActivity(TimeLineActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		FaceliftConfigurationActivity settings = Robolectric.buildActivity(FaceliftConfigurationActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.containerNotification).getVisibility());

		ActivityController<MenuNotificacaoActivity> screen = open(settings);
		Switch dueDate = (Switch) screen.get().findViewById(R.id.switchVencimentoFatura);
		// The switch starts off, so a checked switch later can only come from this click.
		assertFalse(dueDate.isChecked());
		dueDate.performClick();
		// Runs the full teardown so anything the screen does on the way out happens before it is
		// reopened.
		screen.pause().stop().destroy();

		assertTrue(((Switch) open(settings).get().findViewById(R.id.switchVencimentoFatura)).isChecked());
	}

	/**
	 * Clicks the notification row on settings and builds a fresh notification screen from the
	 * intent that click started.
	 */
	private static ActivityController<MenuNotificacaoActivity> open(FaceliftConfigurationActivity settings) {
		settings.findViewById(R.id.containerNotification).performClick();
		return Robolectric.buildActivity(MenuNotificacaoActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
	}
}
