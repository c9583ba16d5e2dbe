/*
 * Turns each shared photo into the JSON object used in an Open Graph payload and records every
 * successful upload in the shared list for this call id.
 */
package unnamed;

import com.facebook.share.model.SharePhoto;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

final class PhotoUploadMapper implements OpenGraphJsonSerializer.PhotoJsonConverter {

    final UUID callId;
    final ArrayList uploadedPhotos;

    PhotoUploadMapper(UUID callId, ArrayList uploadedPhotos) {
        this.callId = callId;
        this.uploadedPhotos = uploadedPhotos;
    }

    @Override
    public JSONObject convert(SharePhoto photo) {
        PhotoResult.UploadedPhoto uploaded = ResultHelper.toUploadedPhoto(callId, photo);
        // A photo with no upload result yields null and is not added to the list.
        if (uploaded == null) {
            return null;
        }

        uploadedPhotos.add(uploaded);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", uploaded.getUrl());
            // user_generated is written only when true, so other photos carry just the url.
            if (photo.getUserGenerated()) {
                jsonObject.put("user_generated", true);
            }
            return jsonObject;
        } catch (JSONException e) {
            throw new AccessError("Unable to attach images", e);
        }
    }
}
