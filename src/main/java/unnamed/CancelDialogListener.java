/*
 * Dialog button listener that cancels the dialog on click, so any cancel listener set on that
 * dialog runs before it is dismissed.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.FaturaDigitalFormularioActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    final FaturaDigitalFormularioActivity activity;

    public CancelDialogListener(FaturaDigitalFormularioActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
