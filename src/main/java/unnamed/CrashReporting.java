package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.norlevik.utils.ApplicationGeral;

/**
 * Wraps the crash reporter. Every entry point does nothing unless the app is the Norlevik build.
 */
public class CrashReporting {

    private static final String API_KEY = "YOUR_APP_TOKEN";

    private static String environment;
    private static ReportMode reportMode;

    public static void init(android.app.Application application) {
        if(!ApplicationGeral.getInstance().isNorlevik()) return;

        // The environment is always production, with suppressed report mode.
        environment = "production";
        reportMode = ReportMode.SUPRESS;

        CrashReporterConfig config = new CrashReporterConfig(application.getApplicationContext(), API_KEY, environment);
        config.setReportMode(reportMode);

        CrashReporter.init(config);

        // Pauses the reporter whenever an activity pauses and resumes it on resume.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
    }

    public static void trackEvent(String message){
        if(!ApplicationGeral.getInstance().isNorlevik()) return;

        CrashReporter.track(new TrackingEvent(message));
    }

    /**
     * Only pause and resume matter; the other callbacks are empty.
     */
    private static final class ActivityLifecycleLogger implements android.app.Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            CrashReporter.pause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            CrashReporter.resume();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }

}
