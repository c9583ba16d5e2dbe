/*
 * Unwraps a Graph response: the "data" array of its JSON object is passed, together with the
 * response, to the wrapped callback's ˎ. A null callback drops the response.
 */
package unnamed;

import com.facebook.GraphRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphResponseCallback implements GraphRequest.u2cb {
    final GraphRequest.u2ca callback;
    
    public GraphResponseCallback(final GraphRequest.u2ca callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public final void ˏ(final FacebookResponse response) {
        if (this.callback != null) {
            final JSONObject jsonObject = response.getJsonObject();
            // optJSONArray yields null when the key is missing or is not an array, and a response
            // without a JSON object also gives null.
            final JSONArray optJSONArray = (jsonObject != null) ? jsonObject.optJSONArray("data") : null;
            this.callback.ˎ(optJSONArray, response);
        }
    }
}
