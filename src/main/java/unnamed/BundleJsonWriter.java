/*
 * Converter that stores a value in a Bundle as a boolean, so the value must be a Boolean, and puts
 * it into a JSONObject as given.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

final class BundleJsonWriter implements BundleConverters.BundleConverter {

    @Override
    public void putToBundle(Bundle bundle, String key, Object value) {
        bundle.putBoolean(key, (Boolean) value);
    }

    @Override
    public void putToJson(JSONObject jsonObject, String key, Object value) throws JSONException {
        jsonObject.put(key, value);
    }
}
