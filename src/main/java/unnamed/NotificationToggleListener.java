/*
 * Compound-button listener that passes each new checked state to
 * LocalNotificationUtils.setActiveNotificationDataVencimento with the application context.
 */
package unnamed;

import android.widget.CompoundButton;

import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.localnotification.utils.LocalNotificationUtils;

public class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener{

    final MenuNotificacaoActivity activity;

    public NotificationToggleListener(MenuNotificacaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs for programmatic setChecked changes as well as user taps, so code that sets the
        // switch also writes this setting.
        LocalNotificationUtils.setActiveNotificationDataVencimento(activity.getApplicationContext(), isChecked);
    }

}
