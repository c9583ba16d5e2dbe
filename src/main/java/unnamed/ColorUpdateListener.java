package unnamed;

import android.animation.ValueAnimator;
import android.widget.TextView;

import com.norlevik.component.LinearValuePickerView;

/**
 * Aplica ao texto a cor de cada passo da animacao de cor do seletor de valores.
 */
public class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	private final LinearValuePickerView picker;
	private final TextView textView;

	public ColorUpdateListener(LinearValuePickerView picker, TextView textView) {
		this.picker = picker;
		this.textView = textView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		textView.setTextColor((Integer) animation.getAnimatedValue());
	}
}
