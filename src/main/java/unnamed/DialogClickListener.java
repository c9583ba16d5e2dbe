package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaLimiteAdicionalActivity;

/**
 * "Ok, entendi" of the limit screen's error dialog: only closes the dialog.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {

    final ConsultaLimiteAdicionalActivity activity;

    public DialogClickListener(ConsultaLimiteAdicionalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
