/*
 * Animation listener for the IntroActivity splash logo. It makes the logo visible when the
 * animation starts, and when the animation ends it waits 500 ms and then starts the same animation
 * again through IntroStartAnimationRunnable.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.norlevik.activity.IntroActivity;

public class SplashLogoAnimationListener implements Animation.AnimationListener {
    final IntroActivity activity;
    final Animation animation;

    public SplashLogoAnimationListener(IntroActivity activity, Animation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Showing the logo at start means it can stay hidden until the animation actually begins.
        IntroActivity.getSplashLogo(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A Handler built without arguments uses the Looper of the current thread.
        Handler handler = new Handler();
        // If this listener is registered on that same animation, each end schedules a restart, so
        // the logo repeats with a half-second pause between runs.
        handler.postDelayed(new IntroStartAnimationRunnable(this), 500);
    }
}
