package unnamed;

import android.view.View;

import com.norlevik.component.EditTextPassword;

public class PasswordFocusListener implements View.OnFocusChangeListener {

    final EditTextPassword password;
    final int maskLength;

    public PasswordFocusListener(EditTextPassword password, int maskLength) {
        this.password = password;
        this.maskLength = maskLength;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // The mask length is handed on with both gain and loss of focus.
        password.updateHint(focused, maskLength);
    }
}
