package unnamed;

import com.norlevik.activity.CodigoBarrasActivity;

/**
 * Runs 30 s after the barcode request: if the image has not arrived by then (and the screen is
 * still open), the request is dropped and the server error is shown.
 */
class DelayedBarcodeAction implements Runnable {

    final BarcodeDelayRunnable owner;

    DelayedBarcodeAction(BarcodeDelayRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final CodigoBarrasActivity activity = owner.activity;
        if (activity.isFinishing() || CodigoBarrasActivity.isLoading(activity)) {
            return;
        }
        if (CodigoBarrasActivity.getBarcodeTask(activity) != null) {
            CodigoBarrasActivity.getBarcodeTask(activity).cancel(true);
        }
        activity.dismissProgressDialog();
        CodigoBarrasActivity.callShowServerErrorDialog(activity);
    }
}
