package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.CustomTabMainActivity;

/**
 *
 * Receiver para chrome custom tabs.
 */
public class CustomTabReceiver extends BroadcastReceiver {

    final CustomTabMainActivity activity;

    public CustomTabReceiver(CustomTabMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reencaminha a URL recebida para a CustomTabMainActivity.
     *
     * @param context the Context in which the receiver is running.
     * @param intent  the Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // CLEAR_TOP with SINGLE_TOP hands the URL to the existing activity instance through
        // onNewIntent and closes any activities above it, instead of stacking a new copy. The URL
        // extra is null if the broadcast carried none.
        Intent newIntent = new Intent(activity, CustomTabMainActivity.class);
        newIntent.setAction(CustomTabMainActivity.REFRESH_ACTION);
        newIntent.putExtra(CustomTabMainActivity.EXTRA_URL,
                intent.getStringExtra(CustomTabMainActivity.EXTRA_URL));
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(newIntent);
    }
}
