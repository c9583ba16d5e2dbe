/*
 * Reads and writes strings in one private SharedPreferences file named by PREFS_NAME, fetching the
 * preferences and a new editor on each call.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private static final String PREFS_NAME = "Itau";

    private static final SharedPreferences getPrefs(Context context) {

        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static final SharedPreferences.Editor getEditor(Context context) {

        return getPrefs(context).edit();
    }

    public static void remove2(Context context, String key) {

        SharedPreferences.Editor editor = getEditor(context);
        // commit writes synchronously on the calling thread and returns a success flag, which is
        // not checked here.
        editor.remove(key).commit();
    }

    public static void put(Context context, String key, String value) {

        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value).commit();
    }

    public static String get(Context context, String key) {

        // Returns null when the key is absent.
        return get(context, key, null);
    }

    public static String get(Context context, String key, String defaultValue) {

        return getPrefs(context).getString(key, defaultValue);
    }
}
