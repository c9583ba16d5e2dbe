/*
 * Graph request callback that forwards each response, together with the key, request, session
 * bucket and listener captured at construction, to EventTracker.handleResponse.
 */
package unnamed;

import com.facebook.GraphRequest;

final class RequestCompletionCallback implements GraphRequest.u2cb {

    final EventRecord key;
    final GraphRequest request;
    final SessionBucket store;
    final CallResult listener;

    RequestCompletionCallback(EventRecord key,
            GraphRequest request,
            SessionBucket store,
            CallResult listener) {
        this.key = key;
        this.request = request;
        this.store = store;
        this.listener = listener;
    }

    /**
     * No handling happens here; all response logic lives in handleResponse.
     */
    public void ˏ(final FacebookResponse response) {
        EventTracker.handleResponse(this.key, this.request, response, this.store, this.listener);
    }
}
