/*
 * Runnable that sets the login activity's buttons from the password field's enabled flag and, only
 * for a cancelled-card message, clears the card number error.
 */
package unnamed;

import com.norlevik.activity.LoginActivity;

public class CardCancelledRunnable implements Runnable {

    final LoginActivity.RequestCardLoginTask owner;
    final String message;

    public CardCancelledRunnable(LoginActivity.RequestCardLoginTask owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public void run() {
        LoginActivity.setButtonsEnabledOf(
            owner.loginActivity,
            owner.loginActivity.passwordField.enabled
        );
        // Plain substring match, so the message must hold that exact Portuguese text, accent
        // included; a null message throws here.
        if (this.message.contains("Cartão cancelado")) {
            LoginActivity.clearCardNumberErrorFor(this.owner.loginActivity);
        }
    }
}
