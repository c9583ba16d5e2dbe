package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;

/**
 * "Excluir" of the delete-card confirmation: the card's row fades out and the card is removed.
 */
public class DeleteDialogListener implements DialogInterface.OnClickListener {

    final SelecaoDeCartoesSalvosActivity activity;
    final CardLoginSaveModel card;

    public DeleteDialogListener(SelecaoDeCartoesSalvosActivity activity, CardLoginSaveModel card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SelecaoDeCartoesSalvosActivity.removeCard(activity, card);
    }
}
