package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaLancamentosActivity;

/**
 * "Compartilhar" of the downloaded statement: hides the progress, then shares the PDF.
 */
public class ShareClickListener implements DialogInterface.OnClickListener {

    final ConsultaLancamentosActivity.PdfDownloadTask task;

    public ShareClickListener(ConsultaLancamentosActivity.PdfDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.activity.hideProgress();
        ConsultaLancamentosActivity.PdfDownloadTask.sharePdf(task);
    }
}
