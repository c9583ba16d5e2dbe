// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook SDK app events). An analytics service:
// app activations and events are written to Logcat and not sent anywhere.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

	private static final String TAG = "FacebookAppEvents";

	private final String packageName;

	private AppEventsLogger(Context context) {
		this.packageName = context.getPackageName();
	}

	public static void activateApp(Context context) {
		android.util.Log.d(TAG, "activateApp " + context.getPackageName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		android.util.Log.d(TAG, packageName + " " + eventName);
	}
}
