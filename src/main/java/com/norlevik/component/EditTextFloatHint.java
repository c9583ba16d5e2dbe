/*
 * EditText that animates a separate hint label up and down, draws a 2 dp underline that grows and
 * shrinks from its centre, and colours the container, underline and text for error or success.
 * setAnimationOnFloatinHintWithTextView must be called first: it supplies the label, container and
 * error label and makes this view its own focus listener, and setError, setSuccess, updateHint and
 * the animation methods rely on those views. Focus changes and setText go through updateHint,
 * which creates the underline inside the container on first use and picks the animation from
 * focus, text and initialHint.
 */
package com.norlevik.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.utils.StringUtils;

import unnamed.HintAnimationListener;
import unnamed.R;

public class EditTextFloatHint extends EditText implements android.view.View.OnFocusChangeListener {

	private static final int ANIMATION_DURATION = 400;

	private TextView hintView;
	private RelativeLayout container;
	private View underline;
	private TextView errorText;

	private Context context;

	/**
	 * Set by setError or setFlagError; hasError also counts a visible error label as an error.
	 */
	private Boolean errorFlag = false;

	/**
	 * Colour resource ids rather than colour values; setEditColor replaces regularColor with the
	 * id it gets.
	 */
	int regularColor = R.color.edittext_animation_hint_regular;
	int errorColor = R.color.edittext_animation_hint_error;

	private int hintUpAnimation = R.anim.component_edittext_hint_up;
	private boolean useAlternateUp = false;

	private boolean colorOverridden;

	/**
	 * True until the hint is first raised, so updateHint raises it for text present on first show
	 * even without focus. Only the two-argument constructor starts it true; setText with non-blank
	 * text sets it again.
	 */
	private boolean initialHint;

	/**
	 * Static access to the hint label for code outside this class.
	 */
	public static TextView getHintView(EditTextFloatHint editText) {
		return editText.hintView;
	}

	public EditTextFloatHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initialHint = true;
	}

	public EditTextFloatHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setError(String error) {
		errorFlag = true;
		container.setBackgroundResource(R.drawable.edittext_animation_hint_error);
		// An empty or null message still sets the error state and background but leaves the error
		// label unchanged.
		if (!StringUtils.isEmpty(error)) {
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(error);
		}
		// Before the first updateHint there is no underline yet, so the underline and text colours
		// are left as they are.
		if (underline != null) {
			underline.setBackgroundColor(getResources().getColor(errorColor));
			setTextColor(getResources().getColor(errorColor));
		}
	}

	public void setAnimationUpHint(int hintUpAnimation) { 
		this.hintUpAnimation = hintUpAnimation;
	}

	public boolean hasError() {
		return errorFlag || errorText.getVisibility() == View.VISIBLE;
	}

	public void setFlagError(Boolean flag) {
		errorFlag = flag;
	}

	public void setSuccess() {
		setTextColor(getResources().getColor(regularColor));
		// Resource 0 removes the container background. The next line expects updateHint to have
		// created the underline.
		container.setBackgroundResource(0);
		underline.setBackgroundColor(getResources().getColor(regularColor));
		errorText.setVisibility(View.GONE);
		errorFlag = false;
	}

	public void setAnimationOnFloatinHintWithTextView(RelativeLayout out, TextView hiddenHintText, TextView errorHintText) {
		hintView = hiddenHintText;
		container = out;
		errorText = errorHintText;
		setOnFocusChangeListener(this);
	}

	public void showUnderline() {
		// Scales x from 0 to 1 around a pivot at half the measured width, so the line grows
		// outward from the centre; with y scale fixed at 1 the y pivot has no visible effect.
		ScaleAnimation scale = new ScaleAnimation(0, 1, 1, 1, (getMeasuredWidth() / 2), 1);

		if (underline != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMeasuredWidth(), dpToPx(2));
			// Re-sized on each call so the line follows the field's current size; for example, a
			// 120 px tall field at density 2 places the 4 px line at top margin 116.
			layoutParams.topMargin = getMeasuredHeight() - dpToPx(2);
			underline.setLayoutParams(layoutParams);

			scale.setDuration(ANIMATION_DURATION);
			// fillAfter keeps the final scale once the animation ends, so the line does not snap
			// back.
			scale.setFillAfter(true);
			underline.clearAnimation();
			underline.startAnimation(scale);
		}
	}

	public void hideUnderline() {
		// Mirror of showUnderline, shrinking toward the centre; unlike it, this expects the
		// underline to exist.
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 1, (getMeasuredWidth() / 2), 1);

		scale.setDuration(ANIMATION_DURATION);
		scale.setFillAfter(true);
		underline.clearAnimation();
		underline.startAnimation(scale);
	}

	public void animateHintUp() {
		Animation animationUp = useAlternateUp ? AnimationUtils.loadAnimation(context, R.anim.component_edittext_hint_up2) : AnimationUtils
				.loadAnimation(context, hintUpAnimation);

		hintView.setTextColor(Color.parseColor("#464646"));
		hintView.startAnimation(animationUp);
		
		initialHint = false;
		
		// After setEditColor, the grey set above is replaced with the chosen colour.
		if (colorOverridden) {
			hintView.setTextColor(getResources().getColor(regularColor));
		}
	}

	private void animateHintDown() {
		hintView.setTextColor(Color.parseColor("#c8c8c8"));
		Animation animationDown = AnimationUtils.loadAnimation(context, R.anim.component_edittext_hint_down);
		animationDown.setAnimationListener(new HintAnimationListener(this));
		hintView.startAnimation(animationDown);
		if (colorOverridden) {
			hintView.setTextColor(getResources().getColor(regularColor));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		updateHint(hasFocus);
	}

	public void updateHint(boolean hasFocus) {

		// Text made only of whitespace counts as empty here.
		boolean hasText = getText().toString().trim().length() > 0;

		// The underline is created lazily and added below the field inside the container
		if (underline == null) {
			underline = new View(context);
			// Sized from the current measurement, which is 0 before layout; showUnderline sizes it
			// again when it runs.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMeasuredWidth(), dpToPx(2));
			layoutParams.topMargin = getMeasuredHeight() - dpToPx(2);
			underline.setLayoutParams(layoutParams);
			container.addView(underline);
		}

		if (hasError()) {
			underline.setBackgroundColor(getResources().getColor(errorColor));
		} else {
			underline.setBackgroundColor(getResources().getColor(regularColor));
		}

		// Hint moves up when focused and empty, or on first show with text; moves down when empty
		if ((hasFocus && !hasText) || (hasText && initialHint)) {
			animateHintUp();
			showUnderline();
		} else if (!hasText) {
			animateHintDown();
			hideUnderline();
		} else if (!hasFocus) {
			hideUnderline();
		} else {
			showUnderline();
		}
	}

	private int dpToPx(int dp) {
		// Truncates to whole pixels; for example, 2 dp at density 1.5 gives 3 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	class EditorActionListener implements OnEditorActionListener {

		private View nextView;

		public EditorActionListener(View nextView) {
			this.nextView = nextView;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME Next action moves focus; other actions return false so their default
			// handling continues.
			if (actionId == EditorInfo.IME_ACTION_NEXT) {
				nextView.requestFocus();
				return true;
			}

			return false;
		}
	}

	public void setNextFocusView(View nextView) {
		setOnEditorActionListener(new EditorActionListener(nextView));
	}

	public void enableAlternateUp() {
		this.useAlternateUp = true;
	}

	public void setEditColor(int color) {
		colorOverridden = true;
		this.regularColor = color;
		this.setTextColor(getResources().getColor(color));
		// hintView must already be set by setAnimationOnFloatinHintWithTextView; color is a
		// resource id.
		hintView.setTextColor(getResources().getColor(color));
	}

	public interface FocusChangeCallback {
		public void onHintFocusChanged(View editText, boolean hasFocus);
	}

	public void setText(String text) {
		super.setText(text);
		// Non-blank text sets initialHint again. For example, setText("abc") calls
		// updateHint(true) with text present, so the hint rises even without focus. setText("  ")
		// leaves initialHint alone, but updateHint(true) sees no text and still raises the hint as
		// if focused.
		if (text != null && text.trim().length() > 0) {
			initialHint = true;
		}
		updateHint(text != null && !text.isEmpty());
	}
}
