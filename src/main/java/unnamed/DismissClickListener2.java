package unnamed;

import android.content.DialogInterface;

		class DismissClickListener2 implements DialogInterface.OnClickListener {
	final ErrorDialogRunnable host;

	DismissClickListener2(ErrorDialogRunnable host) {
		this.host = host;
	}

	/**
	 * Empty: the click runs nothing beyond what the dialog itself does.
	 */
	public void onClick(DialogInterface dialog, int which) {

	}
}
