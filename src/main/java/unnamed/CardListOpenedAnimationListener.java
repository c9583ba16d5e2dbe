package unnamed;

import android.view.animation.Animation;

/**
 * End of the arrow rotation that opens the card list: the header is now rotated.
 */
class CardListOpenedAnimationListener implements Animation.AnimationListener {

    final CardHeaderFragment owner;

    CardListOpenedAnimationListener(CardHeaderFragment owner) {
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
        CardHeaderFragment.isRotated = true;
    }
}
