/*
 * Static key-to-JSONObject map shared by every caller; ConcurrentHashMap makes a null key or value
 * throw NullPointerException.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class JsonCache {
    private static final ConcurrentHashMap<String, JSONObject> cache;

    public static JSONObject get(String jsonKey) {
        return cache.get(jsonKey);
    }

    public static void put(String jsonKey, JSONObject jsonObject) {
        cache.put(jsonKey, jsonObject);
    }

    static {
        cache = new ConcurrentHashMap<String, JSONObject>();
    }
}
