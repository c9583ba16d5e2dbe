/*
 * Records an activity event at a given timestamp in the shared SessionTracker.sessionManager. With
 * no session yet it creates one and logs a start; otherwise a gap over the session timeout ends
 * the old session and starts a new one, and a gap over one second only marks an interruption.
 * Every run then stamps the event time and saves.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

final class SessionTimerTask implements Runnable {

    final long timestamp;
    final Activity activity;

    SessionTimerTask(final Activity activity, final long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        final Context context = this.activity.getApplicationContext();
        final String activityName = GraphRequestHelper.getActivityName(this.activity);

        if (SessionTracker.sessionManager == null) {
            SessionTracker.sessionManager = new SessionIdProvider(timestamp, null);
            SessionLogger.logSessionStart(context, activityName, null, SessionTracker.appId);
        } else {
            // With no recorded last event time neither branch runs, and only the new timestamp is
            // stored.
            if (SessionTracker.sessionManager.getLastEventTime() != null) {
                // Gap in milliseconds: with a 60 s timeout, 90000 starts a new session, 5000 marks
                // an interruption, and 800 changes nothing.
                long t = timestamp - SessionTracker.sessionManager.getLastEventTime();

                // Inactivity longer than the session timeout ends the old session
                // and starts a new one.
                if (t > SessionTracker.getSessionTimeoutSeconds() * 1000) {
                    SessionLogger.logSessionEnd(context, activityName, SessionTracker.sessionManager, SessionTracker.appId);
                    SessionLogger.logSessionStart(context, activityName, null, SessionTracker.appId);
                    SessionTracker.sessionManager = new SessionIdProvider(timestamp, null);
                } else if (t > 1000) {
                    SessionTracker.sessionManager.markInterruption();
                }
            }
        }

        // Reached on every path, so the next event measures its gap from this one.
        SessionTracker.sessionManager.setLastEventTime(timestamp);

        SessionTracker.sessionManager.save();
    }

}
