/*
 * Reaches the download task through the timeout task and hides its activity's progress indicator
 * when the dialog button is pressed.
 */
package unnamed;

import android.content.DialogInterface;

class TimeOutDismissListener implements DialogInterface.OnClickListener {

    final TimeOutDialogTask task;

    TimeOutDismissListener(TimeOutDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.holder.activity.hideProgress();
    }
}
