/*
 * Runs one token refresh period. At start it tells the view's listener that a refresh is happening
 * and moves the spin animator to match startTime. At end, unless the view is stopped, it starts
 * the next rotation with the full refresh period.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norlevik.views.ITokenView;

import java.util.concurrent.TimeUnit;

public class TokenTimerAnimationListener extends AnimatorListenerAdapter {
    final ITokenView tokenView;
    final int startTime;

    public TokenTimerAnimationListener(ITokenView tokenView, int startTime) {
        super();
        this.tokenView = tokenView;
        this.startTime = startTime;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // notify the token refresh
        if (ITokenView.getListener(tokenView) != null) {
            ITokenView.getListener(this.tokenView).onTokenRefresh();
        }

        // adjust the current position of the rotation animator
        ITokenView.getSpinAnimator(this.tokenView).setCurrentPlayTime(TimeUnit.SECONDS.toMillis((ITokenView.getRefreshPeriodSeconds() - this.startTime)));
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // start the next period unless stopped
        if (ITokenView.isStopped(this.tokenView)) {
            return;
        }

        // The next rotation is started with the full period rather than startTime.
        ITokenView.runRotation(this.tokenView, ITokenView.getRefreshPeriodSeconds());

    }
}
