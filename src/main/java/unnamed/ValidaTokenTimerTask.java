/*
 * Polls the activity's generated token once per second: while the login's last token still equals
 * the generated code, it updates the progress bar and reposts itself; once they differ, it stops
 * and sends a token request with the new code.
 */
package unnamed;

import android.util.Log;

import com.daldadex.profilemanager.TokenState;
import com.norlevik.activity.ValidaTokenActivity;

public class ValidaTokenTimerTask implements Runnable {

    final ValidaTokenActivity activity;

    public ValidaTokenTimerTask(ValidaTokenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TokenState token = ValidaTokenActivity.getGeneratedToken(activity);
        Log.d("BANKAPP", "Token Timer disparado");
        Log.d("BANKAPP", (new StringBuilder("Token ")).append(token.getCode()).append(" ").append(token.getTime()).append(" ").append(token.getProgress()).toString());
        if(ValidaTokenActivity.getLogin(activity).getLastToken().equals(token.getCode())) {
            ValidaTokenActivity.getProgressBarToken(activity).setProgress((int) token.getProgress());
            // Reposting this same instance on the handler is what keeps the timer running; the
            // else branch ends the cycle.
            ValidaTokenActivity.getTokenTimerHandler(activity).postDelayed(this, 1000L);
        } else {
            ValidaTokenActivity.executeTokenRequest(activity, new String[] {
                token.getCode()
            });
        }
    }
}
