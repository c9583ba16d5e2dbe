/*
 * Login-screen click handler that records a tracking action and opens SobreActivity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.SobreActivity;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

public class ParaVoceClickListener implements View.OnClickListener {
    final LoginActivity activity;

    public ParaVoceClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TrackerUtil.registerAction(activity, "Login > ParaVoce");

        Intent intent = new Intent(activity, SobreActivity.class);

        // The card_selected extra is added only when a logged card number is present, so without
        // one SobreActivity receives no selected card.
        if (!Utils.isEmpty(LoginActivity.getCardNumberLogged(activity))) {
            intent.putExtra("card_selected", LoginActivity.lastSavedCardOf(activity));
        }

        activity.startActivity(intent);
    }
}
