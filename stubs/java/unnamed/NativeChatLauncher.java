// Stand-in for the entry point of the bundled native chat messenger SDK (Socket.IO based; not served by a
// registry; package lost in decompiling, here unnamed.NativeChatLauncher). The app opens the native chat
// only when the remote toggle toggleChatNativo is not "0"; without the SDK no chat screen opens: the
// request is written to Logcat.
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.norlevik.utils.SingletonLogin;

public class NativeChatLauncher {

	public static void open(SingletonLogin login, Activity activity) {
		Log.w("NativeChat", "native chat not available; not opened from " + activity.getClass().getSimpleName());
	}
}
