/*
 * Completion callback for a single Graph request that reports the id field of the response JSON,
 * or null when there is no JSON, along with the response.
 */
package unnamed;

import com.facebook.GraphRequest;

import org.json.JSONObject;

class SingleResultCallback implements GraphRequest.Callback {
    final ShareContext shareContext;
    final ResultCallback3 listener;

    SingleResultCallback(ShareContext shareContext, ResultCallback3 listener) {
        this.shareContext = shareContext;
        this.listener = listener;
    }

    @Override
    public void onCompleted(FacebookResponse response) {
        JSONObject json = response.getJSONObject();
        // optString gives an empty string, not null, when the JSON has no id field.
        String videoId = json == null ? null : json.optString("id");
        ResultHelper.deliver(listener, videoId, response);
    }
}
