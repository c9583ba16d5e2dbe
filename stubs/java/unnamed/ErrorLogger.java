// Stand-in for the app's HockeyApp handled-exception reporter (package lost in decompiling, here
// unnamed.ErrorLogger; the HockeyApp SDK is not served by a registry). A crash-reporting service: each
// handled exception is written to Logcat with its message (and card id where given), nothing is sent.
package unnamed;

import android.util.Log;

public class ErrorLogger {

	private static final String TAG = "HockeyApp";

	private static void record(String cardId, String message, Exception e) {
		Log.e(TAG, (cardId != null ? "[" + cardId + "] " : "") + message, e);
	}

	public static void logError(String message, Exception e) {
		record(null, message, e);
	}

	public static void logError(String cardId, String message, Exception e) {
		record(cardId, message, e);
	}

	public static void log(String message, Exception e) {
		record(null, message, e);
	}

	public static void log(Exception e) {
		record(null, String.valueOf(e), e);
	}

	public static void report(String message, Exception e) {
		record(null, message, e);
	}

	public static void logException(String message, Exception e) {
		record(null, message, e);
	}

	public static void error(String message, Exception e) {
		record(null, message, e);
	}

	public static void logStackTrace(Exception e) {
		record(null, String.valueOf(e), e);
	}
}
