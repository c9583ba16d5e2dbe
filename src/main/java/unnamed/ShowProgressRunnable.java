/*
 * Shows a non-cancelable, indeterminate progress dialog on a ConsultaFaturaNativaActivity and
 * hides its transactions and PDF layouts, storing the dialog through the activity's static setter.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class ShowProgressRunnable implements Runnable {
    final ConsultaFaturaNativaActivity activity;

    public ShowProgressRunnable(ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A dialog already stored for the activity makes this a no-op, so repeated runs never
        // stack dialogs.
        if (ConsultaFaturaNativaActivity.getProgressDialog(this.activity) == null) {
            try {
                ConsultaFaturaNativaActivity.setProgressDialog(this.activity, ProgressDialog.show(this.activity, null, this.activity.getString(R.string.aguarde), false, false));
                ConsultaFaturaNativaActivity.getTransactionsLayout(this.activity).setVisibility(View.INVISIBLE);
                ConsultaFaturaNativaActivity.getPdfLayout(this.activity).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }

        }
    }
}
