/*
 * Hands a finished response to a GraphRequest.If callback as its JSON object plus the response
 * itself, and does nothing when no callback was given.
 */
package unnamed;

import com.facebook.GraphRequest;

public final class GraphCallbackDelegate implements GraphRequest.u2cb {
    final GraphRequest.If callback;

    public GraphCallbackDelegate(GraphRequest.If callback) {
        this.callback = callback;
    }

    @Override
    public void ˏ(FacebookResponse response) {
        if (this.callback != null) {
            this.callback.ॱ(response.getJsonObject(), response);
        }
    }
}
