// Stand-in for the bundled Adjust SDK's event (package lost in decompiling, here unnamed.TrackingEvent):
// an event token to track.
package unnamed;

public class TrackingEvent {

	private final String token;

	public TrackingEvent(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
