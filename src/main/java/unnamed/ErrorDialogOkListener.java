package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.token.OptarPorDescadastramentoActivity;

/**
 * OK of the cancel-error dialog of OptarPorDescadastramentoActivity: closes the dialog and keeps the
 * screen.
 */
public class ErrorDialogOkListener implements DialogInterface.OnClickListener {

	final OptarPorDescadastramentoActivity activity;

	public ErrorDialogOkListener(OptarPorDescadastramentoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
