/*
 * Animates the login header when the keyboard shows or hides, unless the no-account view is
 * showing.
 */
package unnamed;

import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.KeyboardVisibilityEvent;

class LoginKeyboardListener implements KeyboardVisibilityEvent.KeyboardVisibilityEventListener {
  final LoginScreenBinder presenter;
  final LoginActivity activity;

  LoginKeyboardListener(LoginScreenBinder presenter, LoginActivity activity) {
    this.presenter = presenter;
    this.activity = activity;
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    if (!activity.isNoAccountVisible()) {
      presenter.animateHeader(visible);
    }
  }
}
