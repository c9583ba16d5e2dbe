/*
 * Runnable that shows an alert with the given message on the PDF activity. The back key cannot
 * dismiss it, so it closes only through its OK button, handled by an ErrorDialogCloseListener
 * bound to this runnable.
 */
package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.PDFConsultaLancamentoActivity;

public class ErrorDialogRunnable implements Runnable {

    public ErrorDialogRunnable(PDFConsultaLancamentoActivity activity, String message){
        this.activity = activity;
        this.message = message;
    }

    final PDFConsultaLancamentoActivity activity;

    final String message;

    @Override
    public void run() {
        final AlertDialog.Builder b = new AlertDialog.Builder(activity);
        b.setMessage(message).setCancelable(false).setPositiveButton("OK",
                new ErrorDialogCloseListener(this));

        b.create().show();
    }

}
