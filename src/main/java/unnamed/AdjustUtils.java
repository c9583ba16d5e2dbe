/*
 * Sets up the Adjust SDK from the Application and then forwards event tokens to it. init stores
 * the environment and log level in two static fields and builds an AdjustConfig from them and the
 * fixed token. It then starts Adjust with that config and hooks activity lifecycle callbacks.
 * trackEvent only wraps a string in an AdjustEvent, so it depends on init having started Adjust
 * earlier in the same process.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.norlevik.utils.ApplicationGeral;

/**
 * Wraps Adjust. Every entry point does nothing unless the app is the Norlevik build.
 */
public class AdjustUtils {

    private static final String API_KEY = "YOUR_APP_TOKEN";

    /**
     * Static and written only by init, so both stay null until init has run with
     * ApplicationGeral.isNorlevik() true.
     */
    private static String environment;
    private static LogLevel logLevel;

    public static void init(android.app.Application application) {
        if(!ApplicationGeral.getInstance().isNorlevik()) return;

        // The environment is always production, with suppressed logging.
        environment = "production";
        logLevel = LogLevel.SUPRESS;

        AdjustConfig config = new AdjustConfig(application.getApplicationContext(), API_KEY, environment);
        config.setLogLevel(logLevel);

        Adjust.onCreate(config);

        // Pauses Adjust whenever an activity pauses and resumes it on resume.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
    }

    public static void trackEvent(String message){
        if(!ApplicationGeral.getInstance().isNorlevik()) return;

        // The string is handed to Adjust as the event token, so it must match a token configured
        // for the app rather than be free text.
        Adjust.trackEvent(new AdjustEvent(message));
    }

    private static final class ActivityLifecycleLogger implements android.app.Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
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
