/*
 * A Button that works as a drop-down with a floating hint and an animated underline. The caller
 * must first call setAnimationOnFloatinHintWithTextView to hand over the container, hint and error
 * views. Then setEntries builds the choice dialog. Clicks and choices are handled by
 * HintClickListener and DialogItemsListener, which reach back through the static accessors.
 * refreshUnderline lazily adds a 2dp underline to the container and colors it by error state. It
 * then runs animateHintScale, which picks an underline scale animation from three things: whether
 * the button has text, hintShown, and the cancelled flag set by the dialog's cancel listener.
 */
package com.norlevik.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.HintClickListener;
import unnamed.AnimationEndListener;
import unnamed.DialogItemsListener;
import unnamed.StringArrayHolder;
import unnamed.R;

public class SpinnerFloatHint extends Button {

	
	/**
	 * Stays null until setEntries builds it, and each setEntries call replaces it.
	 */
	private AlertDialog dialog = null;

    public interface ClickObserver {
    	public void onClick(View view);
    }
	
    public interface SelectionListener {
    	public void notifySelection(String key);
    }
    
	/**
	 * Length in milliseconds of each underline scale animation.
	 */
	private static final int animationDuration = 400;
	private View underline;
    private RelativeLayout container;
    private TextView hintText, errorText;
    
    private ClickObserver clickObserver = new NoOpClickObserver();
    private SelectionListener selectionListener = new NoOpSelectionListener();
	
    private String valueSelected;
	

	/**
	 * hintShown is true while the hint sits unfloated; animateHintUp clears it. cancelled is set
	 * when the dialog is cancelled and is consumed once by animateHintScale.
	 */
	private boolean hintShown = true, cancelled = false;
	private Context context;

	// Static access for the listener classes outside this file
	public static AlertDialog getDialog(SpinnerFloatHint hint) {
		return hint.dialog;
	}

	/**
	 * Returns the value it was given, so a caller can set the flag and use it in one expression.
	 */
	public static boolean setHintShown(SpinnerFloatHint hint, boolean shown) {
		hint.hintShown = shown;
		return shown;
	}

	public static ClickObserver getClickObserver(SpinnerFloatHint hint) {
		return hint.clickObserver;
	}

	public static void dispatchSelection(SpinnerFloatHint hint, String key) {
		hint.notifySelected(key);
	}

	public static TextView getHintText(SpinnerFloatHint hint) {
		return hint.hintText;
	}
	
	public SpinnerFloatHint(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public SpinnerFloatHint(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Needs container and errorText, so setAnimationOnFloatinHintWithTextView must have run first.
	 * Call refreshUnderline afterwards to recolor the underline.
	 */
	public void setError(String errorMessage) { 
		container.setBackground(context.getResources().getDrawable(R.drawable.edittext_animation_hint_error));
		errorText.setVisibility(View.VISIBLE);
		errorText.setText(errorMessage);
	}
	
	public void setSuccess() {
		// Resource id 0 removes the container background rather than setting a new one.
		container.setBackgroundResource(0);
		errorText.setVisibility(View.GONE);
	}
	
	public void setAnimationOnFloatinHintWithTextView(RelativeLayout container, TextView hint, TextView error_text) {
		this.hintText = hint;
		this.container = container;
		this.errorText = error_text;
		
		// Clicks go to HintClickListener, which gets this view and can use the static accessors
		// above.
		this.setOnClickListener(new HintClickListener(this));
	
	}
	
    private void animateHintUp() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.component_edittext_hint_up);
		this.hintText.setTextColor(Color.parseColor("#464646"));
		this.hintText.startAnimation(anim);
		this.hintShown = false;
	}
	
	private void animateHintDown() {
		this.hintText.setTextColor(Color.parseColor("#c8c8c8"));
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.component_edittext_hint_down);
		anim.setAnimationListener(new AnimationEndListener(this));
		this.hintText.startAnimation(anim);
	}
	
	/**
	 * Each key from the holder becomes one list row, and the holder is passed along so a chosen
	 * row can be mapped back.
	 */
	public void setEntries(String title,StringArrayHolder item){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
    	builder.setTitle(title);
    	builder.setItems(item.getKeys(), new DialogItemsListener(this, item));
    	dialog = builder.create();
    	dialog.setOnCancelListener(new CancelListener());
	}
    
    private void notifySelected(String key) {
    	this.selectionListener.notifySelection(key);
    }
    
   /**
    * Example: distance 20 gives the container a 20dp right margin and the button 13dp top and 30dp
    * right padding.
    */
   public void alignHint(RelativeLayout container, SpinnerFloatHint spinnerItem, int distance) {
    	RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) container.getLayoutParams();
    	params.rightMargin = dpToPx(distance);
    	container.setLayoutParams(params);
    	int paddingTop = 13;
    	spinnerItem.setPadding(0, dpToPx(paddingTop), dpToPx(distance + 10), 0);
    }
    
    public void refreshUnderline(){
    	if(underline == null) {
    		this.underline = new View(this.context);
    		// Uses the measured size, so this must run after layout; before measuring, both sizes
    		// are 0. The top margin puts the 2dp line at the bottom edge.
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getMeasuredWidth(), dpToPx(2));
    		params.topMargin = getMeasuredHeight() - dpToPx(2);
    		this.underline.setLayoutParams(params);
    		this.container.addView(underline);
    	}
    	// The color is re-read on every call, so a refresh after setError or setSuccess switches
    	// it.
    	if(errorText.getVisibility() == View.VISIBLE) {
    		underline.setBackgroundColor(context.getResources().getColor(R.color.edittext_animation_hint_error));
    	}
    	else {
    		underline.setBackgroundColor(context.getResources().getColor(R.color.edittext_animation_hint_regular));
    	}
    	animateHintScale();
    }
    
    private void animateHintScale() {
    	// Cases: no text with the hint resting floats the hint up and grows the line from 0 to 1.
    	// Text with hintShown still true shrinks the line. Text with the hint already floated
    	// grows it. No text after a cancel shrinks it and drops the hint. Any other state does
    	// nothing.
    	boolean status = getText().length() > 0;
		ScaleAnimation anim = null;
		if(!status && hintShown) {
			animateHintUp();
			// The pivot is in pixels: with a width of 300 the pivot X is 150, so the line grows
			// out from the center.
			anim = new ScaleAnimation(0f, 1f, 1f, 1f, getMeasuredWidth() / 2, 1.0f);
			this.hintShown = false;
		}
		else if(status && !hintShown){
			anim = new ScaleAnimation(1f, 0f, 1f, 1f, getMeasuredWidth() / 2, 1.0f);
			this.hintShown = true;
		}
		else if(status){
			this.hintShown = false;
			anim = new ScaleAnimation(0f, 1f, 1f, 1f, getMeasuredWidth() / 2, 1.0f);
			
		}
		else if(!status && cancelled){
			anim = new ScaleAnimation(1f, 0f, 1f, 1f, getMeasuredWidth() / 2, 1.0f);
			cancelled = false;
			animateHintDown();
		}
		if(anim == null) {
			return;
		}
		anim.setDuration(animationDuration);
		// Fill-after keeps the final scale, so a shrunk line stays hidden.
		anim.setFillAfter(true);
		// Clears any running animation so the new one starts from its own start values.
		this.underline.clearAnimation();
		underline.startAnimation(anim);
	}

	public void showHint() {
		animateHintUp();
		this.hintShown = false;
	}
	
	class CancelListener implements DialogInterface.OnCancelListener {
		public CancelListener() {
			// cancelled is reset whenever setEntries creates a new listener.
			cancelled = false;
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			cancelled = true; 
			dialog.dismiss();
			animateHintScale();
		}
	}
	
	/**
	 * Scales by screen density and truncates; at density 1.5, 13dp gives 19px.
	 */
	private int dpToPx(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	public void setValueSelected(String valueSelected) {
		this.valueSelected = valueSelected;
	}
	
	public String getValueSelected() {
		return this.valueSelected;
	}

	class NoOpClickObserver implements ClickObserver {
		@Override
		public void onClick(View view) {
		}
	}

	public void setClickObserver(ClickObserver clickObserver) {
		this.clickObserver = clickObserver;
	}
	
	public void setOnSelectedListener(SelectionListener listener) {
		this.selectionListener = listener;
	}
	
	class NoOpSelectionListener implements SelectionListener {
		@Override
		public void notifySelection(String key) {
		}
	}
}
