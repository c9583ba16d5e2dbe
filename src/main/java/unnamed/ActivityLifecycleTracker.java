/*
 * Application-wide lifecycle callbacks that forward activity created, resumed and paused events to
 * SessionTracker, and stopped events to SendModeSettings; started, save-state and destroyed events
 * are ignored.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // SessionTracker.initialize() is repeated before each forwarded SessionTracker event
        // instead of being run once, so each of the three callbacks calls it before forwarding.
        SessionTracker.initialize();
        SessionTracker.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        SessionTracker.initialize();
        SessionTracker.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        SessionTracker.initialize();
        SessionTracker.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        SendModeSettings.onActivityStopped();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
