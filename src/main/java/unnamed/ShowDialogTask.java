package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.token.OptarPorDescadastramentoActivity;

/**
 * Runnable that, when run, creates an AlertDialog from the stored builder and shows it, so the
 * dialog is built at run time rather than at construction.
 */
public class ShowDialogTask implements Runnable {

    final OptarPorDescadastramentoActivity activity;
    final AlertDialog.Builder builder;

    public ShowDialogTask(
            OptarPorDescadastramentoActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void run() {
        // Each run creates a new dialog from the same builder.
        AlertDialog alert = builder.create();
        alert.show();
    }
}
