/*
 * Dialog button handler that hides the owning activity's progress indicator and then asks the
 * download task to open the downloaded PDF.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class OpenInvoicePdfClickListener implements DialogInterface.OnClickListener {
    final ConsultaFaturaNativaActivity.DownloadPdfTask owner;

    public OpenInvoicePdfClickListener(ConsultaFaturaNativaActivity.DownloadPdfTask downloadPdfTask) {
        this.owner = downloadPdfTask;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Runs before openPdf, so the indicator is already gone even if opening fails.
        this.owner.activity.hideProgress();
        ConsultaFaturaNativaActivity.DownloadPdfTask.openPdf(this.owner);
    }
}
