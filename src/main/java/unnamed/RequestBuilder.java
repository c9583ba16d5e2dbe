/*
 * Collects an activity, a listener and a request through chained setters, then builds a
 * ChatConnection whose NotificationRequest is parsed from the request's endpoint.
 */
package unnamed;

import android.app.Activity;

import java.net.URISyntaxException;

public class RequestBuilder {

	private Activity activity;
	private MessageStore loader;
	private AppConfig request;
	private ItemListView listener;

	public RequestBuilder setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	public RequestBuilder setListener(ItemListView listener) {
		this.listener = listener;
		return this;
	}

	public RequestBuilder setRequest(AppConfig request) {
		this.request = request;
		return this;
	}

	public TokenViewContract build() {
		if (loader == null) {
			// The MessageStore is created only on the first build and reused after that.
			loader = new MessageStore(activity, request);
		}

		return new ChatConnection(listener, buildUri(), activity, request, ConnectivityUtils.getInstance(activity));
	}

	/**
	 * setRequest must be called before build, since this reads the endpoint; a malformed endpoint
	 * becomes an IllegalArgumentException.
	 */
	private NotificationRequest buildUri() {
		try {
			return NotificationRequestParser.parse(request.getEndpoint());
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
