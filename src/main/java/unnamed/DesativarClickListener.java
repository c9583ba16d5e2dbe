/*
 * Click handler that dismisses the dialog tagged "DesativarNotificacoes" if it is present. It then
 * calls removeNotificationOtherUser with the application context and refreshes the activity's
 * clear-control visibility.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.norlevik.activity.MenuNotificacaoActivity;
import com.norlevik.localnotification.utils.LocalNotificationUtils;

public class DesativarClickListener implements View.OnClickListener
{

    final MenuNotificacaoActivity activity;

    public DesativarClickListener(MenuNotificacaoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v)
    {
        final Fragment desativarFrag = activity.getSupportFragmentManager().findFragmentByTag("DesativarNotificacoes");

        // With no fragment under the tag, the dismiss is skipped but the notifications are still
        // removed; a tagged fragment that is not a DialogFragment throws ClassCastException.
        if (desativarFrag != null)
        {
            ((DialogFragment) desativarFrag).dismiss();
        }

        LocalNotificationUtils.removeNotificationOtherUser(activity.getApplicationContext());
        MenuNotificacaoActivity.refreshClearVisibility(activity);
    }
}
