package unnamed;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

/**
 * OK of the "invoice not available" alert after a failed download: only hides the progress (the job of ProgressDialogClickListener).
 */
public class DownloadUnavailableListener extends ProgressDialogClickListener {

    public DownloadUnavailableListener(ConsultaFaturaNativaActivity.DownloadPdfTask downloadPdfTask) {
        super(downloadPdfTask);
    }
}
