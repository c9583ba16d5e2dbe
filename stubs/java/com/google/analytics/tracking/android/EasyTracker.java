// Stand-in for com.google.analytics.tracking.android.EasyTracker (Google Analytics v3 for Android, not
// served by a registry): the app-wide tracker. Hits and activity starts/stops go to Logcat, nothing is sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker instance;

	private EasyTracker() {
		super("EasyTracker");
	}

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		android.util.Log.d("GAv3", "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		android.util.Log.d("GAv3", "activityStop " + activity.getClass().getSimpleName());
	}
}
