/*
 * Graph request callback for staging a photo. On success it wraps the returned uri into a new JSON
 * object with the keys url and user_generated, the second taken from the photo, and passes that
 * object to onItem. A request error becomes a GraphResponseException with the server message or a
 * fixed text. A missing graph object, a missing uri or a failed JSON put becomes an AccessError.
 */
package unnamed;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.share.model.SharePhoto;

import org.json.JSONException;
import org.json.JSONObject;

class StagingPhotoCallback implements GraphRequest.Callback {

  final ShareContext owner;
  final CollectionProcessor.ItemCallback callback;
  final SharePhoto photo;

  StagingPhotoCallback(ShareContext owner, CollectionProcessor.ItemCallback callback,
      SharePhoto photo) {
    this.owner = owner;
    this.callback = callback;
    this.photo = photo;
  }

  @Override
  public void onCompleted(FacebookResponse response) {
    FacebookRequestError error = response.getError();
    if (null != error) {
      String message = error.getErrorMessage();
      if (null == message) {
        message = "Error staging photo.";
      }
      callback.onError(new GraphResponseException(response, message));
      return;
    }
    JSONObject object = response.getGraphObject();
    if (null == object) {
      callback.onError(new AccessError("Error staging photo."));
      return;
    }
    String result = object.optString("uri");
    if (null == result) {
      callback.onError(new AccessError("Error staging photo."));
      return;
    }
    // Builds a fresh object holding only these two fields, e.g. {"url": U, "user_generated":
    // false} for a returned uri U.
    JSONObject stagedObject = new JSONObject();
    try {
      stagedObject.put("url", result);
      stagedObject.put("user_generated", this.photo.getUserGenerated());
    } catch (JSONException e) {
      // Uses the JSON failure's message if there is one, else the fixed text.
      String message = e.getLocalizedMessage();
      if (null == message) {
        message = "Error staging photo.";
      }
      callback.onError(new AccessError(message));
      return;
    }
    callback.onItem(stagedObject);
  }
}
