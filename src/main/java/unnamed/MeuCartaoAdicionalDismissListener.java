/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed; the stored
 * activity is not used on click.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.MeuCartaoAdicionalActivity;

public class MeuCartaoAdicionalDismissListener implements DialogInterface.OnClickListener {

	final MeuCartaoAdicionalActivity activity;

	public MeuCartaoAdicionalDismissListener(MeuCartaoAdicionalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
