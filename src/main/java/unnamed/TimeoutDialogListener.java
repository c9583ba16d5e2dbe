package unnamed;

import android.content.DialogInterface;

/**
 * OK of the connection time-out alert: hides the download's progress.
 */
public class TimeoutDialogListener implements DialogInterface.OnClickListener {

    final ConnectionTimeoutTask owner;

    public TimeoutDialogListener(ConnectionTimeoutTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.fetchTask.activity.hideProgress();
    }
}
