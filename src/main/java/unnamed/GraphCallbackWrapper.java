/*
 * Hands a finished response to a GraphRequest.u2ca callback as the JSON array under "data" plus
 * the response itself. The array is null when the response has no JSON object, or when "data" is
 * missing or not an array. A null callback makes this a no-op.
 */
package unnamed;

import com.facebook.GraphRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphCallbackWrapper implements GraphRequest.u2cb {
    final GraphRequest.u2ca callback;

    public GraphCallbackWrapper(GraphRequest.u2ca callback) {
        this.callback = callback;
    }

    @Override
    public void ˏ(FacebookResponse response) {
        if (this.callback != null) {
            JSONObject graphObject = response.getJsonObject();
            JSONArray graphObjectArray = null;
            if (graphObject != null) {
                graphObjectArray = graphObject.optJSONArray("data");
            }
            this.callback.ˎ(graphObjectArray, response);
        }
    }
}
