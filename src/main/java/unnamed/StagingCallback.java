/*
 * Graph request callback for staging an Open Graph object, which turns the response into either an
 * error or the staged object's id for the item callback. Checks run in order: request error, then
 * missing graph object, then missing id. The first failure ends processing with a
 * GraphResponseException.
 */
package unnamed;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;

import org.json.JSONObject;

class StagingCallback implements GraphRequest.Callback {

  final ShareContext owner;
  final CollectionProcessor.ItemCallback callback;

  StagingCallback(ShareContext owner, CollectionProcessor.ItemCallback callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void onCompleted(FacebookResponse response) {
    FacebookRequestError error = response.getError();
    if (null != error) {
      String message = error.getErrorMessage();
      if (null == message) {
        // Falls back to a fixed text when the error carries no message of its own.
        message = "Error staging Open Graph object.";
      }
      callback.onError(new GraphResponseException(response, message));
      return;
    }
    JSONObject object = response.getGraphObject();
    if (null == object) {
      callback.onError(new GraphResponseException(response, "Error staging Open Graph object."));
      return;
    }
    String result = object.optString("id");
    if (null == result) {
      callback.onError(new GraphResponseException(response, "Error staging Open Graph object."));
      return;
    }
    // Each response leads to exactly one call: onError on one of the failure paths, or onItem
    // here.
    callback.onItem(result);
  }
}
