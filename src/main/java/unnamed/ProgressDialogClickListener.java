/*
 * Hides the invoice screen's progress indicator when any button of the PDF download task's dialog
 * is clicked, reaching the activity through the task.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class ProgressDialogClickListener implements DialogInterface.OnClickListener {
    final ConsultaFaturaNativaActivity.DownloadPdfTask holder;

    public ProgressDialogClickListener(ConsultaFaturaNativaActivity.DownloadPdfTask downloadPdfTask){
        this.holder = downloadPdfTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.hideProgress();
    }
}
