// Stand-in for the bundled Adobe Mobile SDK's Analytics entry points (package lost in decompiling, here
// unnamed.AdobeTracker). An analytics service: states, actions and the install-referrer broadcast are
// written to Logcat and not sent anywhere.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Map;

public class AdobeTracker {

	private static final String TAG = "AdobeMobile";

	public static void trackState(String state, Map<String, Object> contextData) {
		Log.d(TAG, "state " + state + " " + contextData);
	}

	public static void trackPage(String page, Map<String, Object> contextData) {
		trackState(page, contextData);
	}

	public static void trackAction(String action, Map<String, Object> contextData) {
		Log.d(TAG, "action " + action + " " + contextData);
	}

	public static void handleIntent(Context context, Intent intent) {
		Log.d(TAG, "referrer " + intent.getStringExtra("referrer"));
	}
}
