/*
 * Login-screen click handler that opens the saved-cards selection screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.login.utils.SelecaoDeCartoesSalvosActivity;
import com.norlevik.utils.Utils;

public class SelecaoCartoesClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public SelecaoCartoesClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden first so that it does not stay open over the new screen.
        Utils.hideVirtualKeyboard(activity);

        Intent intent = new Intent(activity, SelecaoDeCartoesSalvosActivity.class);
        // Started for a result with LoginActivity's login request code, so the chosen card comes
        // back through the activity's onActivityResult.
        activity.startActivityForResult(intent, LoginActivity.getLoginRequestCode(activity));
    }
}
