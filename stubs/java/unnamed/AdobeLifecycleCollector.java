// Stand-in for the bundled Adobe Mobile SDK's lifecycle calls (Config.setContext /
// collectLifecycleData / pauseCollectingLifecycleData; package lost in decompiling, here
// unnamed.AdobeLifecycleCollector, called under several names). An analytics service: it keeps whether
// lifecycle data is being collected and for which screen, writes that to Logcat, and sends nothing.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdobeLifecycleCollector {

	private static final String TAG = "AdobeMobile";

	private static Context appContext;
	private static String collectingFor;

	public static synchronized void configure(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void collect(Activity activity) {
		if (appContext == null) {
			configure(activity);
		}
		collectingFor = activity.getClass().getSimpleName();
		Log.d(TAG, "lifecycle collecting: " + collectingFor);
	}

	public static void collectLifecycleData(Activity activity) {
		collect(activity);
	}

	public static void start(Activity activity) {
		collect(activity);
	}

	public static void startCollection(Activity activity) {
		collect(activity);
	}

	public static synchronized void stop() {
		if (collectingFor != null) {
			Log.d(TAG, "lifecycle paused: " + collectingFor);
		}
		collectingFor = null;
	}

	public static void stopLifecycleData() {
		stop();
	}

	public static void pauseLifecycle() {
		stop();
	}

	public static void pauseCollection() {
		stop();
	}
}
