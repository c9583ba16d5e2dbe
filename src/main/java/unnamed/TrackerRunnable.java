package unnamed;

import java.util.Map;

/**
 * Wraps an EventTracker.track call so that it can run later on whatever runs this Runnable.
 */
final class TrackerRunnable implements Runnable {
    final String eventName;
    /**
     * The map reference is stored as given, so changes made to the map before run executes are
     * tracked too.
     */
    final Map params;

    TrackerRunnable(String eventName, Map params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        EventTracker.track(eventName, params);
    }
}
