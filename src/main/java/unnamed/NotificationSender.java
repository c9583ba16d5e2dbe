/*
 * Sends a JSON payload as a "delivered" event: send opens the /notification channel on a fixed
 * host, connects, emits only if the connection succeeded, then always disconnects.
 */
package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONObject;

public class NotificationSender {

    private final JSONObject payload;

    public void send(){

        try {
            final MessengerClient mClient = new MessengerClient(new URI("https://messenger.bank.example:443"));

            final NotificationRequest request = mClient.openChannel("/notification");
            request.connect();
            if (request.isConnected()) {
                request.emit("delivered", payload);
            }
            closeConnection(request);
        } catch (URISyntaxException e) {
            // A malformed URI is only logged; nothing is sent.
            MessengerLogger.log(e.getMessage());
        }
    }

    private void closeConnection(NotificationRequest request) {
        request.disconnect();
    }

    public NotificationSender(JSONObject payload) {
        this.payload = payload;
    }
}
