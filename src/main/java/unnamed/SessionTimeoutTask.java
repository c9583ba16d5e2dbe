/*
 * Timer task that counts tempoAteExpirar down by one on each run, so the value counts timer runs.
 * Once the count is at or below zero, it logs, finishes the chat activity if one was given, and
 * cancels itself.
 */
package unnamed;

import com.daldadex.messenger.ui.ChatMainActivity;

import java.util.TimerTask;

public class SessionTimeoutTask extends TimerTask {

    private final ChatMainActivity activity;
    private long tempoAteExpirar;

    public SessionTimeoutTask(final ChatMainActivity activity, final long tempo) {
        this.activity = activity;
        this.tempoAteExpirar = tempo;
    }

    @Override
    public void run() {
        // With tempo 3, the first three runs bring the count to 0 and the fourth run expires; a
        // tempo of 0 or less expires on the first run.
        if (tempoAteExpirar <= 0) {
            if (activity != null) {
                MessengerLogger.log("Sessão expirada - finalizando ChatMainActivity");
                activity.finish();
            }
            this.cancel();
        }
        // This decrement also happens on the expiring run, because cancel() only stops later runs,
        // so the counter ends one below zero.
        tempoAteExpirar--;

    }

}
