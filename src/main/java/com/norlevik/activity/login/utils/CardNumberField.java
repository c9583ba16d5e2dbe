package com.norlevik.activity.login.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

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
            addTextChangedListener(new CardMask());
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

    /**
     * Rewrites the text as digits in groups of four, at most sixteen digits.
     */
    static class CardMask implements TextWatcher {

        private boolean formatting;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatting) {
                return;
            }
            String digits = s.toString().replaceAll("[^0-9]", "");
            if (digits.length() > 16) {
                digits = digits.substring(0, 16);
            }
            StringBuilder masked = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                if (i > 0 && i % 4 == 0) {
                    masked.append(' ');
                }
                masked.append(digits.charAt(i));
            }
            if (!masked.toString().equals(s.toString())) {
                formatting = true;
                s.replace(0, s.length(), masked);
                formatting = false;
            }
        }
    }
}
