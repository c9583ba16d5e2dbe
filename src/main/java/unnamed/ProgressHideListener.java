/*
 * Behaves the same as ProgressCancelListener: any dialog button click calls hideProgress on the
 * activity reached through the given PdfDownloadTask, ignoring both arguments.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaLancamentosActivity;

/**
 * Listener que esconde o progresso ao clicar no botão
 *
 */
public class ProgressHideListener implements DialogInterface.OnClickListener {

    final ConsultaLancamentosActivity.PdfDownloadTask screen;

    /**
     * Construtor
     */
    public ProgressHideListener(ConsultaLancamentosActivity.PdfDownloadTask screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.screen.activity.hideProgress();
    }
}
