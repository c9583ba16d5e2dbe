/*
 * Runnable that, when run, builds an alert on the download task's activity with the time-out text
 * and an OK button whose listener receives this runnable.
 */
package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class ConnectionTimeoutTask implements Runnable {

    /**
     * Gives access to the activity that owns the alert.
     */
    final ConsultaLancamentosActivity.PdfDownloadTask fetchTask;

    public ConnectionTimeoutTask(ConsultaLancamentosActivity.PdfDownloadTask task) {
        fetchTask = task;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(fetchTask.activity);
        builder
                .setMessage(fetchTask.activity.getString(R.string.time_out))
                .setCancelable(false)
                .setPositiveButton("OK", new TimeoutDialogListener(this));
        AlertDialog alert = builder.create();
        // Each run creates and shows a new dialog.
        alert.show();
    }

}
