// Stand-in for the bundled Adjust SDK's entry point (attribution/event tracking; package lost in
// decompiling, here unnamed.CrashReporter, called through unnamed.CrashReporting). An analytics service:
// it keeps its config and whether the app is in the foreground, and writes tracked events to Logcat
// unless the config's ReportMode is SUPRESS; nothing is sent anywhere.
package unnamed;

import android.util.Log;

public class CrashReporter {

	private static final String TAG = "Adjust";

	private static CrashReporterConfig config;
	private static boolean resumed;

	public static synchronized void init(CrashReporterConfig reporterConfig) {
		config = reporterConfig;
	}

	public static synchronized void track(TrackingEvent event) {
		if (config == null) {
			return;
		}
		if (config.getReportMode() != ReportMode.SUPRESS) {
			Log.d(TAG, "event " + event.getToken() + (resumed ? "" : " (background)"));
		}
	}

	public static synchronized void pause() {
		resumed = false;
	}

	public static synchronized void resume() {
		resumed = true;
	}
}
