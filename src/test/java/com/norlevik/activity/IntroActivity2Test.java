/*
 * Checks the splash screen's hand-off. After setup the test waits for the activity's worker
 * thread, then expects the menu to have been started, or nothing started if Back was dispatched
 * first.
 */
package com.norlevik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash opens the menu once its worker is done, unless Back closed it first. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivity2Test {

	/**
	 * Reads the private sendMain field by reflection and joins that thread for up to 20 seconds.
	 * If the thread is still running then, join returns and the assertions run anyway.
	 */
	private static void awaitWorker(IntroActivity2 splash) throws Exception {
		Field worker = IntroActivity2.class.getDeclaredField("sendMain");
		worker.setAccessible(true);
		((Thread) worker.get(splash)).join(20000);
	}

	@Test
	public void splashOpensTheMenu() throws Exception {
		IntroActivity2 splash = Robolectric.buildActivity(IntroActivity2.class).setup().get();
		awaitWorker(splash);
		assertEquals(MenuActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backDuringTheSplashOpensNoMenu() throws Exception {
		IntroActivity2 splash = Robolectric.buildActivity(IntroActivity2.class).setup().get();
		// Back is sent before the worker is awaited, so it reaches the activity while the worker
		// may still be running.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitWorker(splash);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
