/*
 * Continues an ITokenView animation chain when a step ends, unless the view is stopped. In forward
 * mode it starts the inner fade. In reversed mode it clears the reversed flag and starts the ring
 * fade-in.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.norlevik.views.ITokenView;

public class TokenEndListener extends AnimatorListenerAdapter {
    final ITokenView tokenView;

    public TokenEndListener(ITokenView tokenView) {
        super();
        this.tokenView = tokenView;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // nothing to do once stopped
        if (ITokenView.isStopped(tokenView)) {
            return;
        }

        if (!ITokenView.isReversed(tokenView)) {
            // fade
            ITokenView.runInnerFade(tokenView);
        } else {
            // Clearing the flag first means the next step end seen here takes the forward branch
            // again.
            ITokenView.setReversed(tokenView, false);

            ITokenView.runRingFadeIn(tokenView);
        }
    }
}
