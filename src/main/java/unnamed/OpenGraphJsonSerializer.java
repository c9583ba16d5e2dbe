/*
 * Converts Open Graph share actions into org.json trees by walking each key and turning every
 * value into a JSON-compatible form. toJsonValue is the single dispatch point: nested Open Graph
 * objects and lists recurse back into it, so output depth follows input nesting, and photos go
 * through the caller's converter.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OpenGraphJsonSerializer {

    public static JSONObject toJson(
            ShareOpenGraphAction action,
            PhotoJsonConverter photoJsonConverter) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : action.keySet()) {
            Object value = action.get(key);
            json.put(key, toJsonValue(value, photoJsonConverter));
        }
        return json;
    }

    private static JSONObject objectToJson(
            ShareOpenGraphObject object,
            PhotoJsonConverter photoJsonConverter) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : object.keySet()) {
            Object value = object.get(key);
            json.put(key, toJsonValue(value, photoJsonConverter));
        }
        return json;
    }

    private static JSONArray listToJson(
            List list,
            PhotoJsonConverter photoJsonConverter) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object value : list) {
            array.put(toJsonValue(value, photoJsonConverter));
        }
        return array;
    }

    /**
     * String, Boolean and the four numeric wrappers listed pass through unchanged; a Short, Byte
     * or Map falls through to the exception.
     */
    public static Object toJsonValue(
            @Nullable Object value,
            OpenGraphJsonSerializer.PhotoJsonConverter photoJsonConverter) throws JSONException {
        if (value == null) {
            // JSONObject.NULL keeps a null value as an explicit JSON null rather than dropping the
            // key.
            return JSONObject.NULL;
        } else if (value instanceof String
                || value instanceof Boolean
                || value instanceof Double
                || value instanceof Float
                || value instanceof Integer
                || value instanceof Long) {
            return value;
        } else if (value instanceof SharePhoto) {
            if (photoJsonConverter != null) {
                return photoJsonConverter.convert((SharePhoto) value);
            }
            // Without a converter a photo yields null, and org.json's put then removes that key
            // from an enclosing object.
            return null;
        } else if (value instanceof ShareOpenGraphObject) {
            return objectToJson((ShareOpenGraphObject) value, photoJsonConverter);
        } else if (value instanceof List) {
            return listToJson((List) value, photoJsonConverter);
        } else {
            throw new IllegalArgumentException(
                    "Invalid object found for JSON serialization: " + value.toString());
        }
    }

    private OpenGraphJsonSerializer() {
    }

    /**
     * Caller-supplied strategy for writing a SharePhoto as JSON.
     */
    public interface PhotoJsonConverter {

        JSONObject convert(SharePhoto photo);
    }
}
