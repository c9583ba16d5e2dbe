package unnamed;

import android.view.View;

import com.norlevik.component.EditTextPassword;

public class PasswordFocusListener implements View.OnFocusChangeListener {

    final EditTextPassword password;
    final int index;

    public PasswordFocusListener(EditTextPassword password, int index) {
        this.password = password;
        this.index = index;
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        // The index tells the component which field changed focus, on both gain and loss.
        password.updateHint(focused, index);
    }
}
