package unnamed;

import android.app.ProgressDialog;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

/**
 * Shows the "please wait" progress dialog on the activity if none is shown yet.
 */
public class ProgressDialogRunnable implements Runnable {
	final ConsultaFaturaNativaActivity activity;

	public ProgressDialogRunnable(ConsultaFaturaNativaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The null check keeps a second dialog from opening when this runs again while one is
		// still shown.
		if (ConsultaFaturaNativaActivity.getProgressDialog(activity) == null) {
			// If showing throws, the error is only logged and the field stays null, so a later run
			// tries again.
			try {
				ConsultaFaturaNativaActivity.setProgressDialog(activity, ProgressDialog.show(activity, null, activity.getString(R.string.aguarde), false, false));
			} catch (Exception e) {
				AppLogger.logStackTrace(e);
			}
		}
	}
}
