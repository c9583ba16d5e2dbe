/*
 * Thin wrapper over android.util.Log: each method checks isEnabled and then passes the tag,
 * message and any throwable to the matching Log level. isEnabled returns a constant true, so every
 * call logs. logException and errorWithCause just route to error, and logStackTrace prints to
 * standard error rather than through Log.
 */
package unnamed;

import android.util.Log;

public final class AppLogger {

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (isEnabled()) {
            Log.d(tag, msg, tr);
        }
    }

    public static void verbose(String tag, String msg) {
        if (isEnabled()) {
            Log.v(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, String msg, Exception exception) {
        if (isEnabled()) {
            Log.e(tag, msg, exception);
        }
    }

    public static void logException(String tag, String msg, Exception exception) {
        error(tag, msg, exception);
    }

    public static void errorWithCause(String tag, String msg, Exception cause) {
        error(tag, msg, cause);
    }

    public static void warn(String tag, String msg) {
        if (isEnabled()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Single switch read by every method here; returning false would silence all of them at once.
     */
    public static boolean isEnabled() {
        return true;
    }

    public static void logStackTrace(Exception e) {

        if (isEnabled()) {
            e.printStackTrace();
        }
    }
}
