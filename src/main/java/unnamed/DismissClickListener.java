/*
 * Dialog button handler that only hides the progress indicator of the activity owning a PDF
 * download task; unlike OpenInvoicePdfClickListener it does not open the PDF.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Task whose activity is reached on each click.
     */
    final ConsultaFaturaNativaActivity.DownloadPdfTask owner;

    public DismissClickListener(ConsultaFaturaNativaActivity.DownloadPdfTask downloadPdfTask) {
        this.owner = downloadPdfTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.hideProgress();
    }
}
