package unnamed;

import android.view.animation.Animation;

import com.norlevik.component.SpinnerFloatHint;

/**
 * Fim da descida do rotulo do campo de escolha: o rotulo volta a ocupar o lugar do texto.
 */
public class AnimationEndListener implements Animation.AnimationListener {

	private final SpinnerFloatHint hint;

	public AnimationEndListener(SpinnerFloatHint hint) {
		this.hint = hint;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		SpinnerFloatHint.setHintShown(hint, true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
