/*
 * Keeps two per-user JSON caches in SecurePreferences, each keyed by the user prefix plus a fixed
 * suffix: a whole menu document, and a timeline object that maps keys to string values. The savers
 * catch every exception and print it, so callers never see a failure. The loaders return an empty
 * string when nothing usable is stored or reading fails.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.daldadex.securityi.SecurePreferences;

import org.json.JSONObject;

public class TimelineCache {
    private static final String TIMELINE_CACHE_SUFFIX = "TimelineCache";
    private static final String MENU_CACHE_SUFFIX = "TimelineMenuCache";
    private static final String CARDS_KEY = "cartoes";

    private final Context context;
    private final String userPrefix;

    public TimelineCache(Context context, String userPrefix) {
        this.context = context;
        this.userPrefix = userPrefix;
    }

    public void saveMenuCache(String jsonString) {
        try {
            // The menu is saved only if it is non-empty, parses as a JSON object and has a
            // non-null cartoes entry; otherwise the previous cache stays. Text that does not parse
            // throws, and the exception is caught below.
            if (!TextUtils.isEmpty(jsonString) && !(new JSONObject(jsonString)).isNull(CARDS_KEY)) {
                SecurePreferences.set(context, userPrefix + MENU_CACHE_SUFFIX, jsonString);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public String loadMenuCache() {
        try {
            String cacheString = SecurePreferences.get(context, userPrefix + MENU_CACHE_SUFFIX);
            // An empty stored value is treated the same as having no cache.
            if (!TextUtils.isEmpty(cacheString)) {
                return cacheString;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }

    public void saveTimelineEntry(String key, String value) {
        try {
            String cacheString = SecurePreferences.get(context, userPrefix + TIMELINE_CACHE_SUFFIX);
            // A missing cache (null) starts from an empty object. The whole object is read, one
            // key is set with put (replacing any old value for that key), and the object is
            // written back. If the stored text does not parse, nothing is saved.
            JSONObject jsonObject = cacheString == null ? new JSONObject() : new JSONObject(cacheString);
            jsonObject.put(key, value);
            SecurePreferences.set(context, userPrefix + TIMELINE_CACHE_SUFFIX, jsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public String loadTimelineEntry(String key) {
        try {
            String cacheString = SecurePreferences.get(context, userPrefix + TIMELINE_CACHE_SUFFIX);
            JSONObject jsonObject = cacheString == null ? new JSONObject() : new JSONObject(cacheString);

            // A missing key falls through to the empty string, and so does stored data that cannot
            // be parsed.
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return "";
    }
}
