/*
 * Clears EventTracker.scheduledFlush, then flushes with reason TIMER unless the send mode is
 * EXPLICIT_ONLY.
 */
package unnamed;

final class TimerResetRunnable implements Runnable {

    public void run() {
        EventTracker.scheduledFlush = null;
        if (SendModeSettings.getSendMode() != SendModeSettings.SendMode.EXPLICIT_ONLY) {
            EventTracker.flush(FlushReason.TIMER);
        }
    }
}
