/*
 * Closes the dialog fragment tagged DesativarNotificacoes in the activity's support fragment
 * manager and changes nothing else.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norlevik.activity.MenuNotificacaoActivity;

/**
 * "Cancelar" of the clear-notifications dialog: the dialog closes and the notifications stay.
 */
public class CancelDialogClickListener implements View.OnClickListener {

    final MenuNotificacaoActivity activity;

    public CancelDialogClickListener(MenuNotificacaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("DesativarNotificacoes");
        // The lookup is null when no dialog with that tag is attached, and the tap then does
        // nothing.
        if (dialog != null) {
            ((DialogFragment) dialog).dismiss();
        }
    }
}
