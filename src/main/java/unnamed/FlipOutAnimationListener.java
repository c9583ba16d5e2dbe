/*
 * Chains the second half of a flip effect in a TokenFragment. When the flip-out animation on one
 * view ends, that view is hidden and the flip_up animation starts on the other view.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class FlipOutAnimationListener implements Animation.AnimationListener {
    final TokenFragment owner;
    final View flippingView;
    final View flipInView;

    FlipOutAnimationListener(final TokenFragment owner, final View flippingView, final View flipInView) {
        this.owner = owner;
        this.flippingView = flippingView;
        this.flipInView = flipInView;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The work is guarded so that it runs only once the animation reports that it has really
        // finished.
        if (animation.hasEnded()) {
            flippingView.clearAnimation();
            // INVISIBLE keeps the view's layout space, so the incoming view does not shift while
            // it animates.
            flippingView.setVisibility(View.INVISIBLE);

            Animation flipUp = AnimationUtils.loadAnimation(owner.getActivity(), R.anim.flip_up);

            flipInView.startAnimation(flipUp);
        }
    }
}
