/*
 * Fetches session details for an access token on whatever thread runs this, then posts a
 * TokenRunnable with them through runOnUiThread.
 */
package unnamed;

import com.facebook.login.widget.LoginButton;

public class LoginButtonRunnable implements Runnable {
    final LoginButton button;
    final String accessToken;

    public LoginButtonRunnable(LoginButton button, String accessToken) {
        this.button = button;
        this.accessToken = accessToken;
    }

    @Override
    public void run() {
        GraphRequestHelper.SessionInfo sessionInfo = GraphRequestHelper.fetchSessionInfo(accessToken, false);
        // TokenRunnable also receives this runnable, which gives it access to the button and the
        // token.
        LoginButton.ॱ(button).runOnUiThread(new TokenRunnable(this, sessionInfo));
    }
}
