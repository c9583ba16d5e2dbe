/*
 * Shows a timeout alert in the download task's activity; its OK button hides the progress
 * indicator through TimeOutDismissListener. Because it builds a dialog, it must run on the UI
 * thread.
 */
package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

import unnamed.R;

public class TimeOutDialogTask implements Runnable {

    final ConsultaFaturaNativaActivity.DownloadPdfTask holder;

    public TimeOutDialogTask(ConsultaFaturaNativaActivity.DownloadPdfTask task) {
        this.holder = task;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(holder.activity);
        // The dialog can't be cancelled, so back presses and outside taps do nothing and progress
        // is hidden only through OK.
        builder.setMessage(holder.activity.getString(R.string.time_out))
                .setCancelable(false)
                .setPositiveButton("OK", new TimeOutDismissListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }
}
