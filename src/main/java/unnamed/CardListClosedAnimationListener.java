package unnamed;

import android.view.animation.Animation;

/**
 * End of the arrow rotation back to its rest position: the header is no longer rotated.
 */
class CardListClosedAnimationListener implements Animation.AnimationListener {

    final CardHeaderFragment owner;

    CardListClosedAnimationListener(CardHeaderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CardHeaderFragment.isRotated = false;
    }
}
