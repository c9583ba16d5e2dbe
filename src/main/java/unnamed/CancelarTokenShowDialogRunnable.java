package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.token.CancelarTokenConfirmacao;

/**
 * Shows, on the UI thread, the dialog the cancel task built on its worker thread, unless the
 * screen is already finishing.
 */
public class CancelarTokenShowDialogRunnable implements Runnable {

	final CancelarTokenConfirmacao activity;
	final AlertDialog.Builder builder;

	public CancelarTokenShowDialogRunnable(CancelarTokenConfirmacao activity, AlertDialog.Builder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			builder.create().show();
		}
	}
}
