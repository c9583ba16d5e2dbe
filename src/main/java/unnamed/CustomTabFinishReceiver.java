/*
 * Broadcast receiver that finishes its CustomTabActivity whenever a broadcast it is registered for
 * arrives, without reading the intent's action or extras.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.facebook.CustomTabActivity;

public class CustomTabFinishReceiver extends BroadcastReceiver {
    final CustomTabActivity activity;

    public CustomTabFinishReceiver(CustomTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
