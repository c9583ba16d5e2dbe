/*
 * Runnable that, when run, builds an AlertDialog from its stored builder and shows it.
 */
package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.LoginActivity;

public class ShowDialogRunnable implements Runnable {

    final LoginActivity activity;
    final AlertDialog.Builder builder;

    public ShowDialogRunnable(LoginActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void run() {
        // Each run creates a fresh dialog from the same builder, so running it twice shows two
        // dialogs.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
