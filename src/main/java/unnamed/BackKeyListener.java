package unnamed;

import android.view.KeyEvent;

import com.norlevik.activity.LoginActivity;
import com.norlevik.component.ListenerEditText;

class BackKeyListener implements ListenerEditText.KeyImeChangeListener {

    final LoginScreenBinder owner;
    final LoginActivity activity;

    BackKeyListener(LoginScreenBinder owner, LoginActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * Ao soltar "voltar" com o campo de senha em foco, remove o foco e repassa a tecla ao campo.
     */
    @Override
    public boolean handleKeyPreIme(int keyCode, KeyEvent event) {
        // Acts only when back is released, and only while passwordFocused is set, which this
        // clears.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (owner.passwordFocused) {
                    owner.passwordFocused = false;
                    activity.passwordField.setKeyboardState(false, KeyEvent.KEYCODE_BACK);
                }
            }
        }


        // Always false, so the key is never consumed and back keeps its normal handling.
        return false;
    }
}
