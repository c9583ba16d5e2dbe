/*
 * Ends the loading state of a ConsultaLancamentosActivity: if its progress dialog exists and is
 * showing, the main list view is made visible unless an error was flagged, and then the dialog is
 * dismissed.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class LancamentosDismissProgressRunnable implements Runnable {

    final ConsultaLancamentosActivity activity;

    public LancamentosDismissProgressRunnable(ConsultaLancamentosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (ConsultaLancamentosActivity.getProgressDialog(activity) != null && ConsultaLancamentosActivity.getProgressDialog(activity).isShowing()) {
            if (!ConsultaLancamentosActivity.hasError(activity))
                ConsultaLancamentosActivity.getMainLancamentos(activity).setVisibility(View.VISIBLE);


            ConsultaLancamentosActivity.getProgressDialog(activity).dismiss();
            // Clearing the reference makes any later run do nothing.
            ConsultaLancamentosActivity.setProgressDialog(activity, null);
        }
    }
}
