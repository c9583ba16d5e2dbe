/*
 * Handles the end of a token animation step unless the view is stopped. In forward mode it sets
 * the reversed flag and starts the inner fade. In reversed mode it starts the ring fade-in and
 * leaves the flag set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norlevik.views.ITokenView;

public class TokenOvalEndListener extends AnimatorListenerAdapter {
    final ITokenView tokenView;

    public TokenOvalEndListener(ITokenView tokenView) {
        super();
        this.tokenView = tokenView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // nothing to do once stopped
        if (ITokenView.isStopped(tokenView)) {
            return;
        }

        if (!ITokenView.isReversed(tokenView)) {
            // fade
            ITokenView.setReversed(tokenView, true);

            ITokenView.runInnerFade(tokenView);
        } else {
            ITokenView.runRingFadeIn(tokenView);
        }
    }
}
