/*
 * Stores URI redirects in a lazily created CacheManager, one entry per source URI under a fixed
 * key suffix. setRedirect writes the target's string for a source URI. getRedirect follows stored
 * entries from one to the next and returns the final target, or null when the first lookup finds
 * nothing or a read fails. clearCache wipes the entries and only logs a failure.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

class RedirectCache {
    static final String TAG = RedirectCache.class.getSimpleName();

    private static final String REDIRECT_CACHE_KEY = TAG + "_Redirect";
    private static volatile CacheManager cache;
    /**
     * Synchronized so that concurrent first calls create a single CacheManager; later calls return
     * that same instance.
     */
    static synchronized CacheManager getCache() {
        if (cache == null) {
            cache = new CacheManager(TAG, new CacheManager.Storage());
        }

        return cache;
    }
    static Uri getRedirect(Uri uri) {
        if (uri == null) {
            return null;
        }

        String redirectUri = null;
        boolean hasValue = false;
        InputStreamReader reader = null;
        String uriString = uri.toString();
        try {
            CacheManager cache = getCache();
            // Segue a cadeia de redirecionamentos guardados no cache
            while (true) {
                // Example: with entries a to b and b to c, the loop reads b, then c, finds no
                // entry for c and stops with c.
                InputStream stream = cache.openStream(uriString, REDIRECT_CACHE_KEY);
                if (stream == null) {
                    break;
                }
                hasValue = true;

                reader = new InputStreamReader(stream);
                // Reads the entry in chunks of 128 characters until read returns no more
                // characters.
                char[] buffer = new char[128];
                StringBuilder builder = new StringBuilder();
                int bufferCount;
                while ((bufferCount = reader.read(buffer, 0, buffer.length)) > 0) {
                    builder.append(buffer, 0, bufferCount);
                }
                // Closed here because the next pass replaces reader; the finally block then closes
                // only the last reader.
                GraphRequestHelper.closeQuietly(reader);
                uriString = builder.toString();
            }
        } catch (IOException e) {
            // A read failure drops the whole chain and returns null, not the last target that was
            // reached.
            return null;
        } finally {
            GraphRequestHelper.closeQuietly(reader);
        }
        // hasValue separates "no entry for the original URI", which gives null, from a resolved
        // target.
        if (hasValue) {
            redirectUri = uriString;
        }

        if (redirectUri != null) {
            return Uri.parse(redirectUri);
        }
        return null;
    }

    static void setRedirect(Uri uri, Uri redirect) {
        // A null source or target is ignored, and a write failure below is also swallowed.
        if (uri == null || redirect == null) {
            return;
        }

        OutputStream stream = null;
        try {
            CacheManager cache = getCache();
            stream = cache.openOutputStream(uri.toString(), REDIRECT_CACHE_KEY);
            // getBytes uses the platform default charset, matching the default-charset
            // InputStreamReader that getRedirect decodes with.
            stream.write(redirect.toString().getBytes());
        } catch (IOException e) {
        } finally {
            GraphRequestHelper.closeQuietly(stream);
        }
    }

    static void clearCache() {
        try {
            getCache().clear();
        } catch (IOException e) {
            FacebookLogger.log(LoggingBehavior.CACHE, Log.WARN, TAG, "clearCache failed " + e.getMessage());
        }
    }
}
