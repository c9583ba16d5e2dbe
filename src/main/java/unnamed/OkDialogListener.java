package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.token.CancelarTokenConfirmacao;

/**
 * OK of the cancel-error dialog of CancelarTokenConfirmacao: closes the dialog and keeps the
 * screen.
 */
public class OkDialogListener implements DialogInterface.OnClickListener {

	final CancelarTokenConfirmacao activity;

	public OkDialogListener(CancelarTokenConfirmacao activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
