/*
 * Runnable that, when run, schedules a DelayedBarcodeAction wrapping itself for 30 seconds later.
 */
package unnamed;

import android.os.Handler;

import com.norlevik.activity.CodigoBarrasActivity;

public class BarcodeDelayRunnable implements Runnable{

    final CodigoBarrasActivity activity;

    public BarcodeDelayRunnable(CodigoBarrasActivity activity) {
        this.activity  = activity;
    }

    @Override
    public void run() {
        // new Handler() binds to the calling thread's Looper, so run() needs a Looper thread.
        new Handler().postDelayed(new DelayedBarcodeAction(this), 30000);
    }
}
