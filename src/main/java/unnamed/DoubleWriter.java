/*
 * Bundle converter for Double values: the bundle side unboxes the value into putDouble, and the
 * JSON side stores it unchanged.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

final class DoubleWriter implements BundleConverters.BundleConverter {
    @Override
    public void writeToBundle(Bundle bundle, String s, Object d) {
        bundle.putDouble(s, ((Double) d).doubleValue());
    }

    @Override
    public void writeToJson(JSONObject json, String key, Object value) throws JSONException {
        json.put(key, value);
    }
}
