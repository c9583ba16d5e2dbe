package unnamed;

import com.norlevik.activity.IntroActivity;

/**
 * Starts the listener's animation again on the IntroActivity splash logo.
 * SplashLogoAnimationListener posts this runnable after its animation ends.
 */
class IntroStartAnimationRunnable implements Runnable {
    final SplashLogoAnimationListener listener;

    IntroStartAnimationRunnable(SplashLogoAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        IntroActivity.getSplashLogo(listener.activity).startAnimation(listener.animation);
    }
}
