/*
 * Shows a horizontal row of selectable values. Each value gets a circular radio button, buttons
 * are joined by line views, and a parallel row of labels sits beneath. setValues rebuilds both
 * rows from the array. setSelectedPosition resets every item, then enlarges the chosen circle and
 * lifts, enlarges, recolors and bolds its label. Tapping a circle selects it, and tapping the
 * selected one again clears the selection to -1; the optional callback fires after each tap. Fonts
 * come from XML attributes and the circle drawables are built once at construction, before any
 * values are set.
 */
package com.norlevik.component;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUpdateListener;
import unnamed.R;

@SuppressWarnings("deprecation")
public class LinearValuePickerView extends LinearLayout {
	
	private LinearLayout valueContainer;
	/** Container dos RadioButtons */
	private RadioGroup radioGroup;
	/**
	 * Filled by rebuildItems, where index i in radioButtons and valueTexts matches values[i]. Both
	 * lists stay null until setValues runs.
	 */
	private List<RadioButton> radioButtons;
	private List<TextView> valueTexts;
	
	/** Posicao do radio selecionado */
	private int selectedPosition = -1;
	/**
	 * These are resolved color ints, not resource ids. selectedColor tints the circles and the
	 * selected label; unselectedColor colors the resting labels.
	 */
	private int selectedColor = Color.parseColor("#ec7404"), unselectedColor = Color.parseColor("#969696");
	private Typeface regularTypeface, boldTypeface;
	/**
	 * Either font name may be null. In that case the matching typeface stays null and the labels
	 * keep their default font.
	 */
	private String regularFontName, boldFontName;
	
	/** Drawables para os radio buttons personalizados */
	private LayerDrawable normalCircle, selectedCircle;
	
	/** Conjunto de valores a serem exibidos */
	private String[] values = new String[] {};
	
	private OnClickActionListener clickAction;

	
	/**
	 * Attributes are read before the views are built because loadResources needs the font names.
	 */
	public LinearValuePickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initViews(context, attrs);
	}
	
	public LinearValuePickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The lookups and loadResources are skipped in the layout editor.
	 */
	private void initViews(Context context, AttributeSet attrs) {
		View viewRef = inflateLayout(context);
		View lineLeft, lineRight;

		if (!isInEditMode()) {
			
			valueContainer = (LinearLayout) viewRef.findViewById(R.id.linear_valuepicker_value_text);
			lineLeft = viewRef.findViewById(R.id.view_valuepicker_line);
			lineLeft = viewRef.findViewById(R.id.view_valuepicker_line);
			lineRight = viewRef.findViewById(R.id.view_valuepicker_line);
			radioGroup = (RadioGroup) viewRef.findViewById(R.id.radiogroup_valuepicker_radiogroup);
			
			// On API level 16 exactly, right margins of 25 dp on the line and 5 dp on the label
			// row are set in code.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
				RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) lineLeft.getLayoutParams();
				lineParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
				lineLeft.setLayoutParams(lineParams);
				
				RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) valueContainer.getLayoutParams();
				textParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
				valueContainer.setLayoutParams(textParams);
			}
			
			loadResources();
		}
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ValuePickerView);
		regularFontName = attributes.getString(R.styleable.ValuePickerView_vp_typefaceRegular);
		boldFontName = attributes.getString(R.styleable.ValuePickerView_vp_typefaceBold);
		
		// The TypedArray is recycled after the two strings are read, as the framework requires.
		attributes.recycle();
	}

	private void loadResources() {
		if(regularFontName != null)
			regularTypeface = TypefaceUtils.getInstance(getContext()).getTypeface(regularFontName);
		
		if(boldFontName != null)
			boldTypeface = TypefaceUtils.getInstance(getContext()).getTypeface(boldFontName);
		
		// Both circles use the same stroke width. The normal circle is white with a selected-color
		// ring; the selected circle is filled with the selected color and ringed in white. These
		// two drawable objects are shared by every button.
		normalCircle = (LayerDrawable) getResources().getDrawable(R.drawable.view_linear_picker_circle_normal);
		GradientDrawable c00 = (GradientDrawable) normalCircle.findDrawableByLayerId(R.id.shape_circle_normal);
		c00.setStroke(getResources().getDimensionPixelSize(R.dimen.value_picker_stroke_width), selectedColor);
		c00.setColor(Color.WHITE);
		
		selectedCircle = (LayerDrawable) getResources().getDrawable(R.drawable.view_linear_picker_circle_selected);
		GradientDrawable c01 = (GradientDrawable) selectedCircle.findDrawableByLayerId(R.id.shape_circle_selected);
		c01.setStroke(getResources().getDimensionPixelSize(R.dimen.value_picker_stroke_width), Color.WHITE);
		c01.setColor(selectedColor);
	}
	
	public void setOnClickAction(OnClickActionListener listener) {
		this.clickAction = listener;
	}

	/**
	 * Rebuilds all items, then clears leftover scale, alpha and visibility on every button and
	 * label. selectedPosition is not reset here, so a position from an earlier array stays stored.
	 */
	public void setValues(String[] values) {
		this.values = values;
		rebuildItems();
		
		for (int i = 0; i < radioButtons.size(); i++) {
			radioButtons.get(i).setScaleX(1);
			radioButtons.get(i).setScaleY(1);
			radioButtons.get(i).setAlpha(1);
			radioButtons.get(i).setVisibility(VISIBLE);
			valueTexts.get(i).setAlpha(1);
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Accepts -1 or 0 to values.length-1, and setValues must have run first. Every item is
	 * unchecked, scaled to 1 and given the normal circle, and its label is animated back. Then the
	 * chosen button gets the selected circle and a scale-up to 2x, and its label animates to the
	 * selected state.
	 */
	public void setSelectedPosition(int selectedPosition) {		
		for (int i = 0; i < values.length; i++) {
			radioButtons.get(i).setChecked(false);
			radioButtons.get(i).setScaleX(1);
			radioButtons.get(i).setScaleY(1);
			radioButtons.get(i).setButtonDrawable(normalCircle);
			animateText(i, false);
		}
		this.selectedPosition = selectedPosition;
		if (selectedPosition != -1) {
			radioButtons.get(selectedPosition).setChecked(true);
			radioButtons.get(selectedPosition).setButtonDrawable(selectedCircle);
			radioButtons.get(selectedPosition).animate().scaleX(2).scaleY(2).setStartDelay(0).start();
			animateText(selectedPosition, true);
		}
	}
	
	/**
	 * Reconstroi os elementos a partir de {@link #values}
	 */
	private void rebuildItems() {
		// New lists are created and both containers emptied, so a second setValues leaves no stale
		// items.
		radioButtons = new ArrayList<RadioButton>();
		valueTexts = new ArrayList<TextView>();
		radioGroup.removeAllViews();
		valueContainer.removeAllViews();
		
		LayoutParams textItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams textContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		// Connecting lines are 60 pixels high (not dp) and share the width equally through weight
		// 1.
		android.widget.RadioGroup.LayoutParams lineParams = new android.widget.RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, 60, 1f);
		
		android.widget.RadioGroup.LayoutParams containerViewParams = new android.widget.RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// End spacers and end labels are 35 dp wide.
		containerViewParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
		
		float endWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
		
		// For each value the loop adds one button and, except after the last value, one line. The
		// radio group therefore holds 2n-1 children; for three values that is button, line,
		// button, line, button. The label row holds a leading spacer, n labels and a trailing
		// spacer.
		for (int i = 0 ; i < values.length ; i++) {
			RadioButton  rb = new RadioButton(getContext());
			rb.setButtonDrawable(createButtonDrawable());
			rb.setBackgroundColor(Color.TRANSPARENT);
			rb.setTag(i);
			rb.setOnClickListener(new RadioClickListener(rb, false));
			radioGroup.addView(rb);
			radioButtons.add(rb);
			if (i == 0) {
    			View v = new View(getContext());
    			v.setLayoutParams(containerViewParams);
    			v.setPadding(0, 10, 0, 0);
    			valueContainer.addView(v);
			}
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(textItemParams);
			tv.setTextColor(unselectedColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setGravity(Gravity.CENTER);
			tv.setText(String.valueOf(values[i]));
			tv.setTag(i);
			// Each label gets 8 dp of top padding.
			int marLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
			tv.setPadding(0, marLeft, 0, 0);
			
			// End labels are fixed at 35 dp and aligned outward: left for the first, right for the
			// last. Middle labels share the remaining width by weight. With a single value both
			// end rules apply, and the later RIGHT gravity wins.
			if (i == 0 || i == values.length-1) {
				tv.setMinWidth((int) endWidth);
				tv.setMaxWidth((int) endWidth);
			}

			if (i != 0 && i != values.length-1) {
				tv.setLayoutParams(textContainerParams);
			}
			
			if (i == 0) {
				tv.setGravity(Gravity.LEFT);
			}
			if (i == values.length-1) {
				tv.setGravity(Gravity.RIGHT);
			}
			
			if (regularTypeface != null) {
				tv.setTypeface(regularTypeface);
			}
			valueContainer.addView(tv);
			valueTexts.add(tv);
			
			if (i < values.length-1) {
    			View lineView = new View(getContext());
    			lineView.setLayoutParams(lineParams);
    			radioGroup.addView(lineView);
			} else {
    			View v = new View(getContext());
    			v.setLayoutParams(containerViewParams);
    			valueContainer.addView(v);
			}
		}
	}
	
	/**
	 * Anima o texto da posicao para o estado selecionado ou normal
	 * @param position posicao do texto
	 * @param animationType true para selecionado
	 */
	private void animateText(int position, boolean animationType) {
		// The defaults describe a resting label: no offset, scale 1, unselected color and the
		// regular font.
		float translation = 0;
		float scale = 1;
		int color = unselectedColor;
		Typeface typeface = regularTypeface;
		
		
		if (animationType) {
			// Moves the label up by the margin dimension (a negative Y translation) and enlarges
			// it by 1.2.
			int marginString = getResources().getDimensionPixelSize(R.dimen.value_picker_margin_text) * -1;
			translation = (float) marginString;
			scale = 1.2f;
			color = selectedColor;
			typeface = boldTypeface;
		}
		
		valueTexts.get(position).animate().
			translationY(translation).
			scaleX(scale).scaleY(scale).
			setStartDelay(0).setDuration(300).start();
		
		animateColor(valueTexts.get(position), color);
		
		// A null typeface, when no font attribute was given, leaves the label's current font in
		// place.
		if (typeface != null)
			valueTexts.get(position).setTypeface(typeface);
		
	}
	
	/**
	 * Anima a cor do texto da cor atual ate a cor informada
	 * @param textView texto a animar
	 * @param toColor cor final
	 */
	@SuppressLint("NewApi")
	private void animateColor(TextView textView, int toColor) {
		// Starts from the label's current color, so an interrupted color change continues from
		// where it stopped. ArgbEvaluator blends each channel over 200 ms, and every frame goes to
		// ColorUpdateListener with this text view.
		Integer start = textView.getCurrentTextColor();
		ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), start, toColor);
		colorAnim.setDuration(200);
		colorAnim.addUpdateListener(new ColorUpdateListener(this, textView));
		colorAnim.start();
	}

	@SuppressLint("NewApi")
	private StateListDrawable createButtonDrawable() {
		// StateListDrawable uses the first state that matches. The checked state must come before
		// WILD_CARD, which matches every state.
		StateListDrawable d = new StateListDrawable();
		d.addState(new int[] { android.R.attr.state_checked }, selectedCircle);
		d.addState(StateSet.WILD_CARD, normalCircle);
		return d;
	}
	
	/**
	 * Cria o layout XML para uso nesta view
	 * @param context the context
	 * @return View container
	 */
	private View inflateLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this view as root attaches the layout and returns this view.
		View v = inflater.inflate(R.layout.view_linear_value_picker, this);
		return v;
	}
	
	/**
	 * Simple listener para os radio buttons, para ler suas posicoes e permitir o
	 * desselecionamento
	 */
	class RadioClickListener implements OnClickListener {
		
		/**
		 * After a tap, flag is true when the tapped button ends up selected and false when the tap
		 * cleared the selection.
		 */
		private boolean flag = false;
		
		private CompoundButton cb;
		
		public RadioClickListener(CompoundButton cb, boolean flag) {
			this.cb = cb;
		}

		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// The tag is the button's index. Tapping another button selects it through
			// setSelectedPosition and leads to the scale-up branch. Tapping the selected button
			// takes the other branch. For example, with position 1 selected, tapping 1 sets flag
			// true, the else branch then calls setSelectedPosition(-1), shrinks the circle to 1
			// and animates the label back.
			Integer tag = (Integer) v.getTag();
			if (selectedPosition != tag) {
				setSelectedPosition(tag);
				flag = false;
			} else {
				flag = true;
			}
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
				// On API level 16, the pivot moves to two thirds of the width before scaling; a 30
				// px button gets pivot 20.
				float rivotX = (float) (cb.getWidth() / 1.5);
				cb.setPivotX(rivotX);
			}
			if (!flag) {
				flag = true;
				cb.setButtonDrawable(selectedCircle);
				cb.animate().scaleX(2).scaleY(2).setStartDelay(0).start();
			} else {
				flag = false;
				setSelectedPosition(-1);
				cb.setButtonDrawable(normalCircle);
				cb.animate().scaleX(1).scaleY(1).setStartDelay(0).start();
			}
			// The callback runs after selection state is updated but before the final label
			// animation.
			if (clickAction != null) {
				clickAction.OnClickAction();
			}
			
			// Restarts this button's label animation with the final flag, even though
			// setSelectedPosition has already started one.
			animateText((Integer) cb.getTag(), flag);

			Log.i("PECAJA", "flag = " + flag +
						" - TAG = " + tag +
						" - selectedPosition = " + selectedPosition +
						" - getCheckedRadioButtonId() = " + (radioGroup.getCheckedRadioButtonId() - 1));
		}
	}



	/**
	 * Callback para esta view
	 */
	public interface OnClickActionListener {
		/**
		 * The callback carries no arguments; read getSelectedPosition to see the result of the
		 * tap.
		 */
		public void OnClickAction();
	}


}
