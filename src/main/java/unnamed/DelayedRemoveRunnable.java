package unnamed;

import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;

/**
 * Runs once the row's fade and the shift of the rows below have ended: the card leaves the saved
 * cards and the list.
 */
public class DelayedRemoveRunnable implements Runnable {

    final SelecaoDeCartoesSalvosActivity activity;
    final CardLoginSaveModel card;

    public DelayedRemoveRunnable(SelecaoDeCartoesSalvosActivity activity, CardLoginSaveModel card) {
        this.activity = activity;
        this.card = card;
    }

    @Override
    public void run() {
        SelecaoDeCartoesSalvosActivity.deleteSavedCard(activity, card);
    }
}
