/*
 * Triggers the controller's network check and login from the keyboard, either on the IME done
 * action or on a matching hardware key event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SubmitOnEditorActionListener implements TextView.OnEditorActionListener {
    final CardLoginController controller;

    SubmitOnEditorActionListener(CardLoginController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            controller.ensureNetworkAndLogin(controller.getNoDataAccountActivity());
            return true;
        } else if (keyEvent != null && keyEvent.getKeyCode() == 0xa0 && keyEvent.getAction() == 0) {
            controller.ensureNetworkAndLogin(controller.getNoDataAccountActivity());
            return true;
        }
        return false;
    }
}
