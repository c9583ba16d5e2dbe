package unnamed;

import android.view.View;

import com.norlevik.activity.token.CancelarTokenConfirmacao;

/**
 * "Desinstalar iToken" of the cancel confirmation: runs the cancellation of the device
 * (CancelTokenRunnable starts the screen's UninstallTokenTask).
 */
public class UninstallClickListener implements View.OnClickListener {

	final CancelarTokenConfirmacao activity;

	public UninstallClickListener(CancelarTokenConfirmacao activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new CancelTokenRunnable(activity).run();
	}
}
