/*
 * Dialog button listener that calls hideProgress on the activity reached through the given
 * PdfDownloadTask. It ignores which button was pressed and the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaLancamentosActivity;

/**
 * Listener para esconder o progresso
 *
 */
public class ProgressCancelListener implements DialogInterface.OnClickListener {

    final ConsultaLancamentosActivity.PdfDownloadTask screen;

    /**
     * Construtor
     */
    public ProgressCancelListener(ConsultaLancamentosActivity.PdfDownloadTask screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.screen.activity.hideProgress();
    }
}
