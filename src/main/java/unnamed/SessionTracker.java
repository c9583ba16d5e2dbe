/*
 * Tracks app sessions from activity lifecycle events. start registers an ActivityLifecycleTracker
 * once per process. The onActivity methods keep a count of resumed activities, cancel any pending
 * timeout future and hand timestamped tasks to one single-thread executor. That executor runs
 * start, resume and pause tasks off the caller's thread, in the order they were submitted. Static
 * fields share the app id, the session id provider and the pending timeout between these calls.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SessionTracker {
    private static final long SESSION_TIMEOUT_MS = (1l * 1000);
    private static final String UNMATCHED_RESUME_WARNING =
            "Unexpected activity pause without a matching activity resume. "+
            "Logging data may be incorrect. Make sure you call activateApp "+
            "from your Application's onCreate method";
    private static final String TAG = SessionTracker.class.getCanonicalName();

    static final ScheduledExecutorService EXECUTOR =
            Executors.newSingleThreadScheduledExecutor();
    /**
     * Counts activities that are resumed but not yet paused; onActivityPaused resets it to zero
     * whenever it would go negative.
     */
    static AtomicInteger activityCount = new AtomicInteger(0);

    static String appId;

    static volatile SessionIdProvider sessionManager;

    static volatile ScheduledFuture pendingTimeout;
    private static AtomicBoolean started = new AtomicBoolean(false);

    public static void start(Application application, String applicationId) {
        // compareAndSet lets only the first caller take effect; later calls return without
        // changes, even if they pass another application id.
        if (!started.compareAndSet(false, true)) {
            return;
        }

        SessionTracker.appId = applicationId;
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
    }

    public static boolean isStarted() {
        return started.get();
    }

    public static UUID getSessionId() {
        return sessionManager != null ? sessionManager.getId() : null;
    }

    public static void onActivityStarted(Activity activity) {
        long currentTime = System.currentTimeMillis();
        ActivityStartTask task = new ActivityStartTask(activity, currentTime);
        EXECUTOR.execute(task);
    }

    public static void onActivityResumed(Activity activity) {
        activityCount.incrementAndGet();

        // Any timeout future stored earlier is cancelled before the resume task is queued.
        cancelPendingTimeout();

        long currentTime = System.currentTimeMillis();
        final SessionTimerTask task = new SessionTimerTask(activity, currentTime);
        EXECUTOR.execute(task);
    }

    static void onActivityPaused(Activity activity) {
        // Example: two resumes and one pause leave the count at 1. A pause while the count is 0
        // drops it to -1, which is reset to 0 and logged as a warning.
        if (activityCount.decrementAndGet() < 0) {
            activityCount.set(0);
            Log.w(TAG, UNMATCHED_RESUME_WARNING);
        }

        cancelPendingTimeout();

        long currentTime = System.currentTimeMillis();
        // The application context and activity name are taken here, on the calling thread, so the
        // queued task does not need the activity itself.
        final Context appContext = activity.getApplicationContext();
        final String activityName = GraphRequestHelper.getActivityName((Activity) activity);
        ActivityPauseTask task = new ActivityPauseTask(currentTime, appContext, activityName);
        EXECUTOR.execute(task);
    }

    static int getSessionTimeoutSeconds() {
        Context context = ApplicationHolder.getApplication();
        GraphRequestHelper.SessionInfo sessionInfo = GraphRequestHelper.getSessionInfo(context);
        // Without stored session info, the default timeout from EventParams is used.
        if (sessionInfo == null) {
            return EventParams.getSessionTimeout();
        }

        return sessionInfo.getTimeout();
    }

    private static void cancelPendingTimeout() {
        if (pendingTimeout != null) {
            // Passing false lets a timeout task that is already running finish instead of
            // interrupting it.
            pendingTimeout.cancel(false);
        }
        pendingTimeout = null;

    }

    static void initialize() {

    }

}
