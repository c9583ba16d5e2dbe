/*
 * Click handler on the login screen that closes the dialog fragment tagged AtivarNotificacoes, if
 * one is showing, and then disables the activity's buttons.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norlevik.activity.LoginActivity;

public class AtivarNotificacoesClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public AtivarNotificacoesClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Remove fragment
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("AtivarNotificacoes");

        // The lookup returns null when no fragment carries that tag, for example after a
        // dismissal. The cast assumes that the tagged fragment is a DialogFragment.
        if (f != null) {
            ((DialogFragment) f).dismiss();
        }

        // This runs even when no fragment was found.
        LoginActivity.setButtonsEnabledOf(activity, false);
    }
}
