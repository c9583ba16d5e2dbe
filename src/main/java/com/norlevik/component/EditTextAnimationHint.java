/*
 * Compound input field that inflates a floating hint label, an EditTextFloatHint, an error label,
 * an underline container, a left icon and a right icon. It passes text, hint, input rules and
 * error state on to the inner editor. initViews links the editor to the label, container and error
 * views before reading XML attributes, because the attribute setters use those views. In the
 * layout editor the lookups and attribute handling are skipped, so the view fields stay null
 * there. Visibility changes run the hint logic again so the label matches the current text.
 */
package com.norlevik.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.utils.StringUtils;
import com.norlevik.views.TextIconView;
import unnamed.R;


public class EditTextAnimationHint extends LinearLayout {

	/**
	 * Inner editor, exposed both directly and through getEditText; null in the layout editor.
	 */
	public EditTextFloatHint editText;

	private View rootView;
	private TextView hintText;
	private TextView errorHint;
	private RelativeLayout hintLine;
	private ImageView leftImage;

	public EditTextAnimationHint(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditTextAnimationHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews(context, attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		setFocusableInTouchMode(true);

		// Inflating with this as the parent attaches the layout's views to this LinearLayout and
		// returns this view itself as rootView.
		rootView = inflateLayout(context);

		if (!isInEditMode()) {
			hintText = (TextView) rootView.findViewById(R.id.text_view_hint_animation_id);
			editText = (EditTextFloatHint) rootView.findViewById(R.id.edit_text_hint_animation_id);
			errorHint = (TextView) rootView.findViewById(R.id.text_view_error_hint_animation_id);
			errorHint.setVisibility(View.GONE);
			hintLine = (RelativeLayout) rootView.findViewById(R.id.relative_layout_hint_line_id);
			// Must come before updateHint below: updateHint adds the underline to the container
			// set here, and hasError reads the error label set here.
			editText.setAnimationOnFloatinHintWithTextView(hintLine, hintText, errorHint);
			leftImage = (ImageView) rootView.findViewById(R.id.image_left);
			leftImage.setVisibility(View.GONE);
			// Text already present from the layout starts the hint raised; an empty field starts
			// it lowered.
			if (!editText.getText().toString().isEmpty()) {
				editText.updateHint(true);
			} else {
				editText.updateHint(false);
			}
		}

		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// getIndexCount only counts attributes that are actually given, so unset attributes are
		// never applied.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.EditTextAnimationHint);
		try {
			final int indexCount = attributes.getIndexCount();

			for (int i = 0; i < indexCount; i++) {
				int attr = attributes.getIndex(i);
				if (!isInEditMode()) {
					if (R.styleable.EditTextAnimationHint_android_hint == attr) {
						setHint(attributes.getString(R.styleable.EditTextAnimationHint_android_hint));
					}
					// text, inputType, digits and maxLength form one else-if chain, checked apart
					// from hint and drawableImage.
					if (R.styleable.EditTextAnimationHint_android_text == attr) {
						setText(attributes.getString(R.styleable.EditTextAnimationHint_android_text));
					} else if (R.styleable.EditTextAnimationHint_android_inputType == attr) {
						setInputType(attributes.getInt(R.styleable.EditTextAnimationHint_android_inputType, 0));
					} else if (R.styleable.EditTextAnimationHint_android_digits == attr) {
						setDigits(attributes.getString(R.styleable.EditTextAnimationHint_android_digits));
					} else if (R.styleable.EditTextAnimationHint_android_maxLength == attr) {
						// maxLength is read as a string and parsed, so a non-numeric value throws
						// NumberFormatException during inflation.
						setMaxLeng(Integer.parseInt(attributes.getString(R.styleable.EditTextAnimationHint_android_maxLength)));
					}

					if (R.styleable.EditTextAnimationHint_drawableImage == attr) {
						setLeftImage(attributes.getString(R.styleable.EditTextAnimationHint_drawableImage));
					}

				}
			}
		} finally {
			// Recycling in finally returns the TypedArray to the pool even when a setter throws.
			attributes.recycle();
		}
	}

	public void setAnimationColor(int color) {
		editText.setEditColor(color);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		editText.setEnabled(enabled);
		// Needs the views found in initViews, so it cannot run in the layout editor, where they
		// stay null.
		leftImage.setEnabled(enabled);

		// The right icon is looked up on each call rather than kept in a field.
		View txtIcon = rootView.findViewById(R.id.txtIconRight);
		txtIcon.setEnabled(enabled);
	}

	public void setDrawableRight(int iconId, android.view.View.OnClickListener onClickListener) {
		TextIconView drawable = (TextIconView) rootView.findViewById(R.id.txtIconRight);
		drawable.setVisibility(View.VISIBLE);
		drawable.setText(iconId);
		// A null listener keeps whatever listener was set before, while the icon still becomes
		// visible.
		if (onClickListener != null) {
			drawable.setOnClickListener(onClickListener);
		}
	}

	/**
	 * The attribute is a drawable name looked up in the com.norlevik.activity package. An unknown
	 * name resolves to id 0.
	 */
	private void setLeftImage(String resource) {
		if (!StringUtils.isEmpty(resource)) {
			leftImage.setVisibility(View.VISIBLE);
			// The full package:type/name string makes the separate type and package arguments
			// unneeded, hence the two nulls.
			int id = getResources().getIdentifier("com.norlevik.activity:drawable/" + resource, null, null);
			leftImage.setImageResource(id);

			// For example, 20 dp at density 2.0 gives 40 px of left padding to clear the icon. The
			// top padding of 13 is in raw pixels, and right and bottom are reset to 0.
			int leftPadding = (int) android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
			editText.setPadding(leftPadding, 13, 0, 0);
			// Later raised-hint animations use component_edittext_hint_up2 instead of
			// hintUpAnimation.
			editText.enableAlternateUp();
		}
	}

	public void setFocus(boolean isFocused) {
		if (isFocused) {
			requestFocus();
		} else {
			clearFocus();
		}
	}

	public void setDigits(String digits) {
		// Replaces the key listener so only the characters in digits are accepted; a later
		// setInputType can replace it again.
		editText.setKeyListener(android.text.method.DigitsKeyListener.getInstance(digits));
	}

	public void setInputType(int inputType) {
		editText.setInputType(inputType);
	}

	public void setHint(String hint) {
		hintText.setText(hint);
	}

	public String getHint() {
		return hintText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
		// Raises the hint again, after the editor's own update, only when the text read back is
		// non-empty.
		if (!TextUtils.isEmpty(getText())) {
			editText.animateHintUp();
		}
	}

	public void setMaxLeng(int maxLeng) {
		// Replaces all existing input filters with one length filter; for example, 11 allows at
		// most 11 characters.
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLeng)});
	}

	private View inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.layout_edit_text_animation_hint, this);
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setAnimationUpHint(int hintUpAnimation) {
		editText.setAnimationUpHint(hintUpAnimation);
	}

	public void setRequired(Boolean flag) {
		// Only sets the flag; the underline turns to the error colour at the next updateHint, for
		// example on a focus change.
		editText.setFlagError(flag);
	}

	public void setError(String error) {
		editText.setError(error);
	}

	public void setSuccess() {
		editText.setSuccess();
	}

	@Deprecated
	public void setSucess() {
		setSuccess();
	}

	public void setNextFocusView(View nextView) {
		editText.setNextFocusView(nextView);
	}

	public boolean hasError() {
		return editText.hasError();
	}

	public EditTextFloatHint getEditText() {
		return editText;
	}

	public void setFloatHint(boolean isUp) {
		editText.updateHint(isUp);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		// Handles only changes to this view itself, not its ancestors; editText can be null in the
		// layout editor or before initViews has run.
		if (changedView == this && editText != null) {
			if (visibility == View.VISIBLE) {
				// Becoming visible with text raises the hint. An empty field instead asks the
				// editor for focus, and its focus listener raises the hint. Becoming hidden lowers
				// it.
				if (!editText.getText().toString().isEmpty()) {
					editText.updateHint(true);
				} else {
					editText.requestFocus();
				}
			} else {
				editText.updateHint(false);
			}
		}
	}

}
