package unnamed;

import android.app.ProgressDialog;

import com.norlevik.activity.EnvioCodigoEmailActivity;

/**
 * Shows the wait dialog of EnvioCodigoEmailActivity on the UI thread, unless one is already
 * stored.
 */
public class EmailUiTask implements Runnable {

	final EnvioCodigoEmailActivity activity;

	public EmailUiTask(EnvioCodigoEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (EnvioCodigoEmailActivity.getProgressDialog(activity) == null) {
			try {
				EnvioCodigoEmailActivity.setProgressDialog(activity,
						ProgressDialog.show(activity, null, activity.getString(R.string.aguarde), false, false));
			} catch (Exception e) {
				AppLogger.error("EnvioCodigoEmailActivity", "showProgress: " + e.getMessage());
			}
		}
	}
}
