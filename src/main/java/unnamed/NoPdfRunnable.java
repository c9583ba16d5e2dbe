package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

/**
 * The invoice address did not answer with a PDF: tells the user the invoice is not available (as
 * InvoiceUnavailableRunnable does for the statement screen). Runs on the UI thread.
 */
public class NoPdfRunnable implements Runnable {

    final ConsultaFaturaNativaActivity.CheckPdfTask host;

    public NoPdfRunnable(ConsultaFaturaNativaActivity.CheckPdfTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.hideProgress();
        final AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
        builder.setMessage(host.activity.getString(R.string.fatura_nao_disponivel)).setCancelable(false)
                .setPositiveButton("OK", null);
        builder.create().show();
    }
}
