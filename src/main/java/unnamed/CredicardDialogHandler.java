/*
 * Handler that builds a new rating dialog for the Credicard service on each delivered message. It
 * configures the dialog with the message's what code and the service's rating value, then shows it
 * as a system-alert window. The dialog is stored on the service through its static accessors, so
 * each message replaces the one stored before.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.norlevik.services.AvaliarAppCredicardService;

public class CredicardDialogHandler extends Handler {

	final AvaliarAppCredicardService.StartIdThread owner;

	public CredicardDialogHandler(
			AvaliarAppCredicardService.StartIdThread sender) {
		super();
		owner = sender;
	}

	@Override
	public void dispatchMessage(final Message msg) {
		// Base dispatch runs first, so any callback or handleMessage work finishes before the
		// dialog is built.
		super.dispatchMessage(msg);
		AppLogger.info(AvaliarAppCredicardService.StartIdThread.getTag(owner), "dispatchMessage(android.os.Message msg)");

		int what = msg.what;
		AvaliarAppCredicardService.setTask(
				owner.service,
				new RatingMessageDialog(owner.service.getApplicationContext(),
						AvaliarAppCredicardService.getOrigin(owner.service)));
		AvaliarAppCredicardService.getTask(owner.service).configure(
				what,
				AvaliarAppCredicardService.getNota(owner.service));
		// A system-alert window type lets the dialog show from a service context, which has no
		// activity window to attach to.
		AvaliarAppCredicardService.getTask(owner.service).
				getWindow().
				setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		AvaliarAppCredicardService.getTask(owner.service).
				getWindow().
				setBackgroundDrawable(owner.service.getApplication().
						getResources().
						getDrawable(R.drawable.shape_rounded_dialog));
		AvaliarAppCredicardService.getTask(owner.service).
				getWindow().
				getAttributes();
		// Showing comes last, after configure and all window settings are applied.
		AvaliarAppCredicardService.getTask(owner.service).
				show();
	}
}
