package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.AccessToken;

public abstract class AccessTokenTracker {

  private final LocalBroadcastManager broadcastManager;
  private final BroadcastReceiver receiver;
  private boolean isTracking = false;

  /**
   * Constructs an AccessTokenTracker instance. Also starts tracking once the object is created.
   */
  public AccessTokenTracker() {
    Preconditions.checkInitialized();
    receiver = new TokenChangeReceiver();
    broadcastManager = LocalBroadcastManager.getInstance(Notifier.getApplicationContext());
    startTracking();
  }

  /**
   * Starts tracking the AccessToken.
   */
  public void startTracking() {
    if (isTracking) {
      return;
    }

    registerReceiver();
    isTracking = true;
  }

  /**
   * Stops tracking the AccessToken.
   */
  public void stopTracking() {
    if (!isTracking) {
      return;
    }

    broadcastManager.unregisterReceiver(receiver);
    isTracking = false;
  }

  /**
   * Method to return if the receiver is registered and tracking changes to the AccessToken.
   */
  public boolean isCurrentlyTracking() {
    return isTracking;
  }

  /**
   * Method that must be implemented in order to be notified of AccessToken changes.
   *
   * @param oldAccessToken the previous AccessToken.
   * @param currentAccessToken AccessToken that replaced the old one.
   */
  protected abstract void onCurrentAccessTokenChanged(
      AccessToken oldAccessToken,
      AccessToken currentAccessToken
      );

  private void registerReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED");
    broadcastManager.registerReceiver(receiver, filter);
  }

  private class TokenChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if ("com.facebook.sdk.ACTION_CURRENT_ACCESS_TOKEN_CHANGED".equals(action)) {
        AccessToken oldAccessToken = (AccessToken)intent.getParcelableExtra(
            "com.facebook.sdk.EXTRA_OLD_ACCESS_TOKEN"
            );
        AccessToken currentAccessToken = (AccessToken)intent.getParcelableExtra(
            "com.facebook.sdk.EXTRA_NEW_ACCESS_TOKEN"
            );

        onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
      }
    }
  }
}
