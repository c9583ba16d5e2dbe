/*
 * Runnable that shows a progress dialog on the statements activity and hides the activity's three
 * content containers. It does nothing if the activity already holds a dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class ShowProgressAndHideViewsRunnable implements Runnable{

    final ConsultaLancamentosActivity activity;

    public ShowProgressAndHideViewsRunnable(ConsultaLancamentosActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        // The null check keeps repeated posts from stacking dialogs. Any exception while showing
        // the dialog or hiding the views is logged instead of thrown, so the views may stay
        // visible.
        if(ConsultaLancamentosActivity.getProgressDialog(activity) == null) {
            try {
                ConsultaLancamentosActivity.setProgressDialog(activity, ProgressDialog.show(activity, null,
                        activity.getString(R.string.aguarde), false, false));
                ConsultaLancamentosActivity.getMainLancamentos(activity).setVisibility(View.INVISIBLE);
                ConsultaLancamentosActivity.getLancamentosContainer(activity).setVisibility(View.INVISIBLE);
                ConsultaLancamentosActivity.getLancamentoPdfContainer(activity).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                ErrorLogger.logStackTrace(e);
            }
        }
    }
}
