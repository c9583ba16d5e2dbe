// Stand-in for a channel (socket) of the bundled native chat messenger SDK's Socket.IO-style client
// (package lost in decompiling, here unnamed.NotificationRequest; the SDK and its messenger server are
// not available). connect() reaches no server, so the channel never reports itself connected and
// nothing is emitted.
package unnamed;

import org.json.JSONObject;

public class NotificationRequest {

	private final String channel;

	NotificationRequest(String channel) {
		this.channel = channel;
	}

	public void connect() {
		android.util.Log.w("Messenger", "messenger server not available: " + channel + " not connected");
	}

	public boolean isConnected() {
		return false;
	}

	public void emit(String event, JSONObject payload) {
		android.util.Log.w("Messenger", "not connected: " + event + " on " + channel + " dropped");
	}

	public void disconnect() {
	}
}
