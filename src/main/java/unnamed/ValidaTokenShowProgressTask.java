/*
 * Shows the activity's non-cancelable "aguarde" progress dialog and stores it back in
 * ValidaTokenActivity, where later code can find it through getProgressDialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.util.Log;

import com.norlevik.activity.ValidaTokenActivity;

public class ValidaTokenShowProgressTask implements Runnable {
    final ValidaTokenActivity activity;
    
    public ValidaTokenShowProgressTask(final ValidaTokenActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // Only creates a dialog when none is stored, so repeated runs never stack a second one.
        if (ValidaTokenActivity.getProgressDialog(this.activity) == null) {
            // If show() throws, the failure is only logged and no dialog is stored. A later run
            // therefore tries again.
            try {
                ValidaTokenActivity.setProgressDialog(this.activity, ProgressDialog.show(this.activity, null, this.activity.getString(R.string.aguarde), false, false));
            }
            catch (Exception e) {
                Log.e("ValidaTokenActivity", "showProgress EXCEPTION: " + e.getMessage());
            }
        }
    }
}
