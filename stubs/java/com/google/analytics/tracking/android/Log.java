// Stand-in for com.google.analytics.tracking.android.Log (the logger of Google Analytics v3 for Android,
// not served by a registry): writes to Logcat under the tag "GAV3".
package com.google.analytics.tracking.android;

public class Log {

	private static final String TAG = "GAV3";

	public static void e(Exception e) {
		android.util.Log.e(TAG, String.valueOf(e), e);
	}

	public static void w(String msg) {
		android.util.Log.w(TAG, msg);
	}
}
