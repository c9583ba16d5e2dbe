/*
 * Handles the negative button of the delete-card confirmation dialog by cancelling that dialog;
 * the activity passed in is kept but not used by the click.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;

/**
 * "Cancelar" of the delete-card confirmation: the card stays.
 */
public class SavedCardsDialogCancelListener implements DialogInterface.OnClickListener {

    final SelecaoDeCartoesSalvosActivity activity;

    public SavedCardsDialogCancelListener(SelecaoDeCartoesSalvosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss() also fires any OnCancelListener set on the dialog, so
        // this button counts as a cancellation.
        dialog.cancel();
    }
}
