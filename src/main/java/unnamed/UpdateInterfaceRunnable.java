package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.norlevik.activity.CodigoBarrasActivity;

/**
 * Puts the barcode screen in its waiting state: the content stays hidden behind a progress dialog
 * until the barcode image arrives (BarcodeImageRunnable shows it).
 */
public class UpdateInterfaceRunnable implements Runnable {

    final CodigoBarrasActivity activity;

    public UpdateInterfaceRunnable(CodigoBarrasActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CodigoBarrasActivity.getRootView(activity).setVisibility(View.INVISIBLE);
        if (CodigoBarrasActivity.getProgressDialog(activity) == null) {
            CodigoBarrasActivity.setProgressDialog(activity,
                    ProgressDialog.show(activity, null, activity.getString(R.string.aguarde), true, false));
        }
    }
}
