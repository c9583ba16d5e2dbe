/*
 * Holds two event parameter key names and a fixed session timeout.
 */
package unnamed;

public class EventParams {
    public static final String LOG_TIME_PARAM = "_logTime";
    public static final String EVENT_NAME_PARAM = "_eventName";

    public static int getSessionTimeout() {
        return 60;
    }
}
