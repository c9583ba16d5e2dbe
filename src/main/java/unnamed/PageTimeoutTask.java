package unnamed;

import android.app.ProgressDialog;

import com.norlevik.activity.SoliciteCartaoActivity;

import java.util.TimerTask;

/**
 * Ten seconds after a page started loading, a progress dialog still showing is closed, so a slow
 * page does not keep the screen blocked.
 */
public class PageTimeoutTask extends TimerTask {

    final SoliciteCartaoActivity activity;

    public PageTimeoutTask(SoliciteCartaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = SoliciteCartaoActivity.getProgressDialog(activity);
                if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
