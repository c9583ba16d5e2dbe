/*
 * Builds a password field whose typed text is hidden behind a row of icon glyphs. A custom edit
 * text takes the input with no visible cursor, and a mask view shows one glyph per slot.
 * setWatcher must run before typing matters: it stores the slot count, attaches the watcher that
 * redraws the mask on every change, and installs the focus listener. updateHint cross-fades
 * between a resting state (line and large hint) and an active state (upper hint and mask). The
 * mask color comes from defaultColor unless setError overrides it; setDefault, which updateHint
 * runs on focus, restores it.
 */
package com.norlevik.component;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.views.TextIconView;

import unnamed.HideOnAnimationEndListener;
import unnamed.PasswordFocusListener;
import unnamed.ShowViewOnAnimationStart;
import unnamed.R;

/**
 * Custom view que cria uma view de edição de senha. Consiste em um EditText customizado que
 * permite customizar visibilidade de hints acima, icones opicionais para inserção, mudar
 * gravidade do texto / hints e um mask de senha padrão
 */
public class EditTextPassword extends LinearLayout {

	private Activity activity;
	private TextIconView iconLeft, iconRight;
	public TextIconView mask;
	public ListenerEditText editText;
	private TextView hint, hintUp;
    private LinearLayout line;
	/**
	 * Holds a color resource id, not a resolved color. setDefault resolves it on each call, so an
	 * error color can be reverted.
	 */
	private int defaultColor = R.color.edittext_password_regular;
	private View root;
	/** The state last passed to setEnabled. */
	public boolean enabled = true;
	/**
	 * Slot count stored by setWatcher so that setKeyboardState can redraw the mask. It stays 0
	 * until setWatcher runs.
	 */
	private int maskLength;

	public EditTextPassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);

	}
	public EditTextPassword(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
	}

	/**
	 * Inflation attaches the layout to this view. Child lookups are skipped in the layout editor,
	 * so every child field stays null in edit mode.
	 */
	private void initView(Context context, AttributeSet attrs) {
		root = inflateLayout(context);
		if (!isInEditMode()){
            line = (LinearLayout) root.findViewById(R.id.linearLine);
            hint = (TextView) root.findViewById(R.id.txtHint);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            hintUp = (TextView)root.findViewById(R.id.txtHintUp);
            mask = (TextIconView) root.findViewById(R.id.textMask) ;
            iconRight = (TextIconView)root.findViewById(R.id.txtIconRight);
            iconLeft = (TextIconView)root.findViewById(R.id.txtIconLeft);
            editText = (ListenerEditText) root.findViewById(R.id.edittext_password);
            // The cursor is hidden because the mask, not the edit text, shows typing progress.
            editText.setCursorVisible(false);
		}		
	}

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        this.enabled = enabled;
        editText.setEnabled(enabled);
    }

	/**
	 * Stores the activity and slot count, adds a watcher, and draws the first mask from any text
	 * already present. For example, maskLength 6 with 2 characters gives two filled glyphs, one
	 * outline and three slim outlines. Each call adds another watcher, because
	 * addTextChangedListener keeps the earlier ones.
	 */
	public void setWatcher(Activity activity,final int maskLength) {
		this.activity = activity;
		this.maskLength = maskLength;
		editText.addTextChangedListener(new MaskTextWatcher(maskLength));
        if(editText.length()>0) {
            mask.setText(buildMask(maskLength, editText.length()));
        } else {
            mask.setText(buildMask(maskLength, 0));
        }
        editText.setOnFocusChangeListener(new PasswordFocusListener(this, maskLength));
    }

	/**
	 * The soft keyboard opened or closed (keyCode: the key that closed it). Closing it takes the
	 * focus from the field and lowers the hint when the field is empty.
	 */
	public void setKeyboardState(boolean open, int keyCode) {
		// Only closing the keyboard has an effect here; opening it leaves focus and hint
		// untouched. Passing hasFocus false means the hint drops only when the field is empty.
		if (!open) {
			editText.clearFocus();
			updateHint(false, maskLength);
		}
	}

	/**
	 * On focus, the method resets the mask color and always moves to the active state. On blur, it
	 * returns to the resting state only when the field is empty, so a filled field keeps its mask
	 * showing. For an empty field, buildMask(maskLength, 0) gives one outline glyph followed by
	 * slim outlines.
	 */
	public void updateHint(boolean hasFocus, int maskLength) {
        if (hasFocus) {
        	setDefault();
            if (editText.getText().length() == 0) {
                mask.setText(buildMask(maskLength, 0));
            }
            fadeOut(line);
            fadeIn(hintUp);
            hintUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            fadeOut(hint);
            fadeIn(mask);
        } else {
            if (editText.getText().length() == 0) {
                mask.setText(buildMask(maskLength, 0));
                fadeOut(hintUp);
                fadeIn(line);
                fadeIn(hint);
                fadeOut(mask);
                hintUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }
	}
	
	public void setColor(int resourceId) {
		defaultColor = resourceId;
        mask.setTextColor(getResources().getColor(resourceId));
    }
	
	/**
	 * Changes only the mask's current color. defaultColor is kept so that setDefault can restore
	 * it.
	 */
	public void setError() {
		mask.setTextColor(getResources().getColor(R.color.edittext_password_error));
    }
	
	public void setDefault() {
		mask.setTextColor(getResources().getColor(defaultColor));
	}

	private View inflateLayout(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.edittext_password, this);
	}
	
	/**
	 * Builds the mask one glyph at a time. Slots below length are filled, the slot equal to length
	 * (the next to type) is an outline, and later slots are slim outlines. With maskLength 4 and
	 * length 2 this gives filled, filled, outline, slim. A length of maskLength or more fills
	 * every slot, and maskLength 0 returns an empty string.
	 */
	private String buildMask(int maskLength, int length) {
		String mask = "";
		for (int i = 0; i < maskLength; i++) {
			if (length > i)
				mask += getResources().getString(R.string.icon_ico_full_senha_fill);
			else if (length == i)
                mask += getResources().getString(R.string.icon_ico_outline_senha_stroke);
			else
				mask += getResources().getString(R.string.icon_ico_outline_senha_stroke_slim);
		}
		return mask;
	}

    /**
     * The icon is made visible on every call. An idColor of 0 keeps the icon's current color.
     */
    public void setIconAndColorRight(int idIcon, int idColor) {
    	iconRight.setVisibility(View.VISIBLE);
        iconRight.setText(idIcon);
        if (idColor != 0)
            iconRight.setTextColor(getResources().getColor(idColor));
    }

    public void setIconAndColorLeft(int idIcon, int idColor) {
    	iconLeft.setVisibility(View.VISIBLE);
        iconLeft.setText(idIcon);
        if (idColor != 0)
            iconLeft.setTextColor(getResources().getColor(idColor));
    }

    /**
     * Both fades animate alpha over 450 ms. Any visibility change is left to the listener passed
     * in.
     */
    private void fadeOut(final View view) {
        view.animate().alpha(0f).setDuration(450).setListener(new HideOnAnimationEndListener(this, view)).start();
    }

    private void fadeIn(final View view) {
        view.animate().alpha(1f).setDuration(450).setListener(new ShowViewOnAnimationStart(this, view)).start();
    }

    /**
     * Applies one color to both hints and, through setColor, to the mask and the stored default.
     */
    public void setColorText(int idColor) {
        hintUp.setTextColor(getResources().getColor(idColor));
        hint.setTextColor(getResources().getColor(idColor));
        setColor(idColor);
    }

    
    
    public void setColorLine(int idColor) {
    	line.setBackgroundColor(getResources().getColor(idColor));
    }

    /**
     * Only the mask and the upper hint take this gravity; the lower hint and the edit text keep
     * their own.
     */
    public void setGravityComponents(int gravity) {
        mask.setGravity(gravity);
        hintUp.setGravity(gravity);
    }

	/**
	 * Listener de eventos do EditText
	 */
	class MaskTextWatcher implements TextWatcher {
        /**
         * Keeps its own copy of the slot count from construction. A later setWatcher with a
         * different count adds a second watcher and does not change this one.
         */
        private int maskLength;

        public MaskTextWatcher(int maskLength) {
            this.maskLength = maskLength;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() >= maskLength)
                activity.getCurrentFocus();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nao utilizado
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Redraws on every change, deletions included, from the new full length.
            updateMask(s.length());
        }

        private void updateMask(int length) {
            mask.setText(buildMask(maskLength, length));
        }
    }
}
