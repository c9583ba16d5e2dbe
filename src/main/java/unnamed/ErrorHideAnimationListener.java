package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Fim da animacao que esconde a faixa de erro: a faixa sai da tela.
 */
class ErrorHideAnimationListener implements Animation.AnimationListener {

	private final ErrorActionListener listener;

	ErrorHideAnimationListener(ErrorActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		listener.holder.container.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
