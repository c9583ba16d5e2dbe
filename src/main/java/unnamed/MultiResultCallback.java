/*
 * Completion callback shared by several Graph requests, which together fill the same JSON list,
 * error list and remaining counter. Each completion stores its JSON body and any error response
 * and then decrements the counter. Only the completion that brings the counter to zero reports:
 * the first error if there was one, otherwise the id of the first collected JSON.
 */
package unnamed;

import com.facebook.GraphRequest;

import java.util.ArrayList;

import org.json.JSONObject;

class MultiResultCallback implements GraphRequest.Callback {
    final ShareContext shareContext;
    final ArrayList jsonResults;
    final ArrayList errors;
    final FlagHolder remaining;
    final ResultCallback3 listener;

    MultiResultCallback(ShareContext shareContext, ArrayList jsonResults, ArrayList errors, FlagHolder remaining, ResultCallback3 listener) {
        this.shareContext = shareContext;
        this.jsonResults = jsonResults;
        this.errors = errors;
        this.remaining = remaining;
        this.listener = listener;
    }

    @Override
    public void onCompleted(FacebookResponse response) {
        String videoId = null;
        JSONObject json = response.getJSONObject();
        if (json != null) {
            jsonResults.add(json);
        }

        if (response.getError() != null) {
            errors.add(response);
        }

        // The counter holds an Integer. With 3 requests it goes 3, 2, 1, 0, and only the third
        // completion delivers.
        remaining.value = ((Integer) remaining.value).intValue() - 1;
        if (((Integer) remaining.value).intValue() == 0) {
            // If no response brought either JSON or an error, nothing is delivered.
            if (!errors.isEmpty()) {
                ResultHelper.deliver(listener, null, (FacebookResponse) errors.get(0));
            } else if (!jsonResults.isEmpty()) {
                // The id comes from the first collected JSON, but the response passed along is the
                // one that completed last.
                videoId = ((JSONObject) jsonResults.get(0)).optString("id");
                ResultHelper.deliver(listener, videoId, response);
            }
        }
    }
}
