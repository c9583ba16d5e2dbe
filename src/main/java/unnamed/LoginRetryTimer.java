/*
 * Countdown timer whose ticks do nothing. When it finishes, it resets the login screen's views
 * using the last saved card.
 */
package unnamed;

import android.os.CountDownTimer;

import com.norlevik.activity.LoginActivity;

class LoginRetryTimer extends CountDownTimer {

    final LoginBackClickListener owner;

    LoginRetryTimer(LoginBackClickListener owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Do nothing
    }

    @Override
    public void onFinish() {
        // The saved card is read when the timer finishes, not when it started.
        LoginActivity.setupViewsOf(this.owner.activity, LoginActivity.lastSavedCardOf(this.owner.activity));
    }
}
