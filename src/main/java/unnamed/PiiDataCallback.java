/*
 * Data callback variant tagged PII that stores its data through PiiCache and, beyond the base
 * checks, accepts only an https template URL.
 */
package unnamed;

import org.json.JSONObject;

final class PiiDataCallback extends DataCallback {
    private static final String tag = "PII";

    @Override
    protected boolean validate(JSONObject cacheFile) {
        if (!super.validate(cacheFile)) {
            return false;
        }

        // The URL is lowercased and trimmed first, so " HTTPS..." passes, while an http or empty
        // URL fails with a warning.
        if (templateUrl.length() > 0 && templateUrl.toLowerCase().trim().startsWith("https")) {
            return true;
        }

        Logger.warn("Data Callback - Unable to create data callback %s, templateurl is empty or does not use https for request", callbackName);
        return false;
    }

    @Override
    protected String getTag() {
        return tag;
    }

    @Override
    protected CacheDatabase getCacheDatabase() {
        return PiiCache.getInstance();
    }
}
