// Stand-in for the logger of the bundled native chat messenger SDK (package lost in decompiling, here
// unnamed.MessengerLogger), which the push receiver, NotificationSender and the card-image loader also use: messages go to Logcat under the tag "Messenger".
package unnamed;

public class MessengerLogger {

	public static void log(String msg) {
		android.util.Log.i("Messenger", String.valueOf(msg));
	}

	public static void debug(String msg) {
		android.util.Log.d("Messenger", String.valueOf(msg));
	}

	public static void error(String msg) {
		android.util.Log.e("Messenger", String.valueOf(msg));
	}
}
