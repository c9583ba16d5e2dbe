/*
 * Shows an alert on the task's activity with the fatura_nao_disponivel message and a single OK
 * button; the dialog cannot be cancelled.
 */
package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class InvoiceUnavailableRunnable implements Runnable
{
  final ConsultaLancamentosActivity.PdfAvailabilityTask host;

  public InvoiceUnavailableRunnable(final ConsultaLancamentosActivity.PdfAvailabilityTask host)
  {
    this.host = host;
  }

  @Override
  public void run()
  {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this.host.activity);
    // setCancelable(false) keeps the dialog open until OK is pressed; DialogOkListener receives
    // this runnable as its link back to the host task.
    builder.setMessage(host.activity.getString(R.string.fatura_nao_disponivel)).setCancelable(false).setPositiveButton("OK", new DialogOkListener(this));
    final AlertDialog alert = builder.create();
    alert.show();
  }
}
