package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.SoliciteCartaoActivity;

/**
 * Cancelling the loading dialog of the card request page (back while it loads) leaves the screen.
 */
public class PageLoadCancelListener implements DialogInterface.OnCancelListener {

    final SoliciteCartaoActivity activity;

    public PageLoadCancelListener(SoliciteCartaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
