package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ParcelamentoActivity;

/**
 * "Não" of the installment screen's logout question: only closes the dialog.
 */
public class DialogCancelListener implements DialogInterface.OnClickListener {

    final ParcelamentoActivity activity;

    public DialogCancelListener(ParcelamentoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
