// Stand-in for the connection manager of the bundled native chat messenger SDK's Socket.IO-style client
// (package lost in decompiling, here unnamed.MessengerClient): opens a channel of the given namespace on
// the messenger server's address; see NotificationRequest.
package unnamed;

import java.net.URI;

public class MessengerClient {

	private final URI server;

	public MessengerClient(URI server) {
		this.server = server;
	}

	public NotificationRequest openChannel(String namespace) {
		return new NotificationRequest(server + namespace);
	}
}
