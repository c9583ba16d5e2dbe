/*
 * Touch listener for the login screen. On an ACTION_DOWN while the static keyboard-focus flag is
 * unset, it may show the card number field's cursor and keyboard, then it sets the flag so later
 * touches skip this block.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.norlevik.activity.LoginActivity;

public class LoginTouchListener implements View.OnTouchListener {

    final LoginActivity activity;

    public LoginTouchListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (!LoginActivity.getKeyboardFocusFlag() && event.getAction() == MotionEvent.ACTION_DOWN) {

            // The keyboard opens unless the reset flag is set and the field already holds text.
            if (!LoginActivity.getKeyboardResetFlag() ||
                    LoginActivity.getCardNumberField(this.activity).input.length() == 0) {

                LoginActivity.getCardNumberField(this.activity).input.setCursorVisible(true);
                LoginActivity.getCardNumberField(this.activity).input.showKeyboard();
            }

            LoginActivity.setKeyboardFocusFlag(true);
        }

        // Returning false leaves the touch for the view's normal handling.
        return false;
    }
}
