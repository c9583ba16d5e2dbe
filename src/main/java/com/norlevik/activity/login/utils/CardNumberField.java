package com.norlevik.activity.login.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norlevik.utils.Mask;

import unnamed.R;

/**
 * Card-number field of the login form. Its input keeps the number as four groups of four digits
 * ("1234 5678 9012 3456"), the form SavedCardsStore validates and stores.
 */
public class CardNumberField extends LinearLayout {

    public static final int MASKED_LENGTH = 19;

    public final Input input;

    public CardNumberField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        input = new Input(context);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static class Input extends EditText {

        public Input(Context context) {
            super(context);
            setInputType(InputType.TYPE_CLASS_PHONE);
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(MASKED_LENGTH)});
            setHint(R.string.login_numero_cartao_hint);
            setSingleLine(true);
            setCursorVisible(false);
            addTextChangedListener(Mask.insert("#### #### #### ####", this));
        }

        /**
         * Takes the focus and opens the soft keyboard on this field.
         */
        public void showKeyboard() {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
