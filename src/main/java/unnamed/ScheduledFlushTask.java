/*
 * Records one event for its session on the shared tracker, then either flushes at once or makes
 * sure a delayed flush is pending.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

final class ScheduledFlushTask implements Runnable {

    private final EventRecord event;
    private final SessionInfo session;

    ScheduledFlushTask(EventRecord event, SessionInfo session) {
        this.event = event;
        this.session = session;
    }

    @Override
    public void run() {
        EventTracker.instance.record(event, session);
        // More than 100 stored events cause an immediate flush unless the mode is EXPLICIT_ONLY.
        // Otherwise a flush is scheduled for 15 seconds only when none is pending, so new events
        // never restart the timer.
        if (SendModeSettings.getSendMode() != SendModeSettings.SendMode.EXPLICIT_ONLY
                && EventTracker.instance.getEventCount() > 100) {
            EventTracker.flush(FlushReason.EVENT_THRESHOLD);
        } else if (EventTracker.flushFuture == null) {
            EventTracker.flushFuture = EventTracker.scheduler.
                    schedule(
                            EventTracker.flushTask,
                            15,
                            TimeUnit.SECONDS);
        }
    }
}
