/*
 * Handler that builds a new rating dialog for the Norlevik service on each delivered message. It
 * configures the dialog with the message's what code and the service's rating, then shows it as a
 * system-alert window. The dialog is stored through setTask, so each message replaces the one held
 * before.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.norlevik.services.AvaliarAppNorlevikService;

public class NorlevikDialogHandler extends Handler {

	final AvaliarAppNorlevikService.AvaliarAppThread owner;

	public NorlevikDialogHandler(AvaliarAppNorlevikService.AvaliarAppThread sender) {
		super();
		owner = sender;
	}

	@Override
	public void dispatchMessage(final Message msg) {
		// Base dispatch runs first, so any callback or handleMessage work completes before the
		// dialog is built.
		super.dispatchMessage(msg);
		AppLogger.info(AvaliarAppNorlevikService.AvaliarAppThread.getThreadTag(owner), "dispatchMessage(android.os.Message msg)");

		int what = msg.what;
		AvaliarAppNorlevikService.setTask(
				owner.service,
				new RatingMessageDialog(
						owner.service.getApplicationContext(),
						AvaliarAppNorlevikService.getOrigin(owner.service)));
		// getPendingTask is read right after setTask, so each call below acts on the dialog built
		// for this message.
		AvaliarAppNorlevikService.getPendingTask(owner.service).
				configure(
						what,
						AvaliarAppNorlevikService.getRating(owner.service));
		// A system-alert window type lets the dialog show from a service context, which has no
		// activity window.
		AvaliarAppNorlevikService.getPendingTask(owner.service).
				getWindow().
				setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		AvaliarAppNorlevikService.getPendingTask(owner.service)
				.getWindow().
				setBackgroundDrawable(
						owner.service.getApplication().
								getResources().
								getDrawable(R.drawable.shape_rounded_dialog));
		AvaliarAppNorlevikService.getPendingTask(owner.service).
				getWindow().
				getAttributes();
		AvaliarAppNorlevikService.getPendingTask(owner.service).
				show();
	}
}
