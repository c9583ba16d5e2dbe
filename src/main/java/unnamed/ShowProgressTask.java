/*
 * Runnable that shows a non-cancelable wait dialog on the SMS activity unless one is already
 * stored there, so repeated runs do not stack dialogs.
 */
package unnamed;

import android.app.ProgressDialog;

import com.norlevik.activity.EnvioCodigoSMSActivity;

public class ShowProgressTask implements Runnable {
    final EnvioCodigoSMSActivity activity;

    public ShowProgressTask(EnvioCodigoSMSActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        if (EnvioCodigoSMSActivity.getProgressDialog(activity) == null) {
            try {
                // If show throws, nothing is stored, so a later run will try again.
                EnvioCodigoSMSActivity.setProgressDialog(activity, ProgressDialog.show(activity, null, activity.getString(R.string.aguarde), false, false));
            } catch (Exception e) {

            }
        }
    }
}
