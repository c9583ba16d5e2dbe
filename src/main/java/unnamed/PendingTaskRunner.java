/*
 * Deferred session-end check: if no activity is counted as active when it runs, it reports the
 * session end, resets the session id and drops the session manager.
 */
package unnamed;

class PendingTaskRunner implements Runnable {
    final ActivityPauseTask owner;

    PendingTaskRunner(ActivityPauseTask activityPauseTask) {
        this.owner = activityPauseTask;
    }

    @Override
    public void run() {
        if (SessionTracker.activityCount.get() <= 0) {
            SessionReporter.reportSessionEnd(this.owner.context, this.owner.activityName, SessionTracker.sessionManager, SessionTracker.appId);
            SessionIdProvider.reset();
            SessionTracker.sessionManager = null;
        }
        // Cleared in both cases, marking that no timeout is pending.
        SessionTracker.pendingTimeout = null;
    }
}
