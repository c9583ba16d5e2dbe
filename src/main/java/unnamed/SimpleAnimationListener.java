/*
 * Animation listener that reacts only to the end of an animation, passing the stored target's
 * owner to PanelAnimator.onAnimationFinished; start and repeat are ignored.
 */
package unnamed;

import android.view.animation.Animation;

class SimpleAnimationListener implements Animation.AnimationListener {

  final PanelAnimator.AnimationTarget callback;

  SimpleAnimationListener(PanelAnimator.AnimationTarget callback) {
    this.callback = callback;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Called when the animation ends, not on each repeat.
    PanelAnimator.onAnimationFinished(callback.owner);
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

}
