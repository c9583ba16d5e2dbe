/*
 * On every touch of the password field, marks the binder's password as focused and switches the
 * field's hint by calling updateHint with true.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.norlevik.activity.LoginActivity;

class PasswordTouchListener implements View.OnTouchListener {

    final LoginScreenBinder helper;
    final LoginActivity activity;

    PasswordTouchListener(LoginScreenBinder helper, LoginActivity activity) {
        this.helper = helper;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        helper.passwordFocused = true;
        activity.passwordField.updateHint(true, 4);
        // Returning false leaves the event unconsumed, so the field still handles focus and cursor
        // placement itself.
        return false;
    }
}
