/*
 * Opens IntroActivity from the splash screen; the intent is built with the application context but
 * started through the activity, so no new-task flag is needed.
 */
package unnamed;

import android.content.Intent;

import com.norlevik.activity.IntroActivity;
import com.norlevik.splash.SplashActivity;

public class OpenIntroRunnable implements Runnable {

    final SplashActivity activity;

    public OpenIntroRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent tutorialActivity = new Intent(activity.getApplicationContext(), IntroActivity.class);
        activity.startActivity(tutorialActivity);
    }
}
