/*
 * Converter for String arrays that supports JSON output only: writeToBundle always throws, while
 * writeToJson copies each element, in order, into a JSONArray stored under the key.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class StringArrayWriter implements BundleConverters.BundleConverter {
    @Override
    public void writeToBundle(Bundle bundle, String s, Object value) {
        throw new IllegalArgumentException("Unexpected type from JSON");
    }

    @Override
    public void writeToJson(JSONObject json, String key, Object value) throws JSONException {
        JSONArray arr = new JSONArray();
        for (String s : (String[]) value) {
            arr.put(s);
        }
        json.put(key, arr);
    }
}
