/*
 * Turns the invoice-closing switch on the notification menu into the stored on/off setting for
 * that local notification.
 */
package unnamed;

import android.widget.CompoundButton;

import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.localnotification.utils.LocalNotificationUtils;

/**
 * Switch of the invoice-closing notification.
 */
public class FechamentoFaturaToggleListener implements CompoundButton.OnCheckedChangeListener {

    final MenuNotificacaoActivity activity;

    public FechamentoFaturaToggleListener(MenuNotificacaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch's new state is written straight through, using the application context rather
        // than the activity.
        LocalNotificationUtils.setActiveNotificationFechamentoFatura(activity.getApplicationContext(), isChecked);
    }
}
