package unnamed;

import android.view.View;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

/**
 * Runs on the UI thread when another card is chosen: the invoice of the previous card stops being
 * shown until the new card's invoice is loaded (DismissProgressRunnable shows it again).
 */
public class RefreshLayoutRunnable implements Runnable {
    final ConsultaFaturaNativaActivity activity;

    public RefreshLayoutRunnable(ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConsultaFaturaNativaActivity.getMainTransactionsLayout(activity).setVisibility(View.INVISIBLE);
        ConsultaFaturaNativaActivity.getPdfLayout(activity).setVisibility(View.INVISIBLE);
    }
}
