/*
 * When the dialog button is pressed, hides the progress indicator on the download task's activity,
 * then shares the downloaded PDF through the task's static sharePdf.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class SharePdfDialogListener implements DialogInterface.OnClickListener {

    final ConsultaFaturaNativaActivity.DownloadPdfTask holder;

    public SharePdfDialogListener(ConsultaFaturaNativaActivity.DownloadPdfTask task) {
        this.holder = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.hideProgress();
        ConsultaFaturaNativaActivity.DownloadPdfTask.sharePdf(holder);
    }
}
