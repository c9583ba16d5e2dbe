/*
 * Dialog button listener that keeps a reference to the ErrorDialogRunnable that created it; its
 * click handler has an empty body.
 */
package unnamed;

import android.content.DialogInterface;

		class ErrorDialogCloseListener implements DialogInterface.OnClickListener {
	final ErrorDialogRunnable host;

	ErrorDialogCloseListener(ErrorDialogRunnable host) {
		this.host = host;
	}

	public void onClick(DialogInterface dialog, int which) {

	}
}
