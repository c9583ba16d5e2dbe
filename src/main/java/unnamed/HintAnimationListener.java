package unnamed;

import android.view.animation.Animation;

import com.norlevik.component.EditTextFloatHint;

/**
 * Fim da descida do rotulo do campo de texto: o rotulo fica no lugar dele, dentro do campo.
 */
public class HintAnimationListener implements Animation.AnimationListener {

	private final EditTextFloatHint editText;

	public HintAnimationListener(EditTextFloatHint editText) {
		this.editText = editText;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		EditTextFloatHint.getHintView(editText).clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
