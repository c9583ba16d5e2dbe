/*
 * Writes each frame's animated float into the token view's inner alpha.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.norlevik.views.ITokenView;

public class TokenInnerAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ITokenView tokenView;

    public TokenInnerAlphaUpdateListener(ITokenView tokenView) {
        super();
        this.tokenView = tokenView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values; any other type fails the cast with
        // ClassCastException.
        ITokenView.updateInnerAlpha(this.tokenView, (float) animation.getAnimatedValue());
    }
}
