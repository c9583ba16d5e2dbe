package unnamed;

import com.daldadex.profilemanager.TokenResult;
import com.norlevik.activity.token.CancelariToken;

/**
 * Fires when the code shown by CancelariToken expires: while the token is still installed it
 * shows the next code, restarts the countdown bar and schedules itself for the end of that code's
 * period. Without a seed it stops.
 */
public class TimerRunnable implements Runnable {

	final CancelariToken activity;

	public TimerRunnable(CancelariToken activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppLogger.debug("BANCO", "Token Timer disparado");
		if (activity.isFinishing() || !CancelariToken.isTokenActive(activity)) {
			return;
		}
		try {
			TokenResult result = CancelariToken.generateTokenFor(activity);
			CancelariToken.showTokenNumberFor(activity, result);
			CancelariToken.animateTimerFor(activity, result);
			CancelariToken.getTimerHandler(activity).postDelayed(this, result.getRemainingSeconds() * 1000L);
		} catch (Exception e) {
			AppLogger.debug("BANCO", "** Erro ao atualizar o valor do token");
		}
	}
}
