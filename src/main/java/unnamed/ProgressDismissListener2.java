/*
 * Dialog button handler that reaches through ProgressHolder's task to its activity and hides the
 * progress indicator.
 */
package unnamed;

import android.content.DialogInterface;

class ProgressDismissListener2 implements DialogInterface.OnClickListener {
    final ProgressHolder owner;

    ProgressDismissListener2(ProgressHolder task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.task.activity.hideProgress();
    }
}
