/*
 * Runnable that shows a progress dialog on the statements activity and stores it there, unless one
 * is already stored. The back key cannot dismiss the dialog.
 */
package unnamed;

import android.app.ProgressDialog;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class ShowProgressDialogRunnable implements Runnable{

    final ConsultaLancamentosActivity activity;

    public ShowProgressDialogRunnable(ConsultaLancamentosActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        if(ConsultaLancamentosActivity.getProgressDialog(activity) == null) {
            // Exceptions while showing or storing the dialog are logged rather than rethrown.
            try {
                ConsultaLancamentosActivity.setProgressDialog(activity, ProgressDialog.show(activity, null,
                        activity.getString(R.string.aguarde), false, false));
            } catch (Exception e) {
                ErrorLogger.logStackTrace(e);
            }
        }
    }
}
