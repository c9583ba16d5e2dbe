package unnamed;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

/**
 * OK of the "no PDF reader" alert after a download: only hides the progress (the job of ProgressDialogClickListener).
 */
public class ViewErrorOkListener extends ProgressDialogClickListener {

    public ViewErrorOkListener(ConsultaFaturaNativaActivity.DownloadPdfTask downloadPdfTask) {
        super(downloadPdfTask);
    }
}
