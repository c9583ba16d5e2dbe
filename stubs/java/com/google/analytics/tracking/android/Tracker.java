// Stand-in for com.google.analytics.tracking.android.Tracker (Google Analytics v3 for Android, not
// served by a registry). Analytics is a host service: a hit is written to Logcat and dropped.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		android.util.Log.d("GAv3", trackingId + " " + params);
	}
}
