/*
 * Cancels the dialog, runs ClearSmsFieldTask on success and then finishes the activity in either
 * case. On the UI thread, runOnUiThread runs that task at once, before finish.
 */
package unnamed;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final SmsSendResultDialog result;

    DialogDismissListener(SmsSendResultDialog result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (result.success) {
            result.outer.owner.activity.runOnUiThread(new ClearSmsFieldTask(this));
        }
        result.outer.owner.activity.finish();
    }
}
