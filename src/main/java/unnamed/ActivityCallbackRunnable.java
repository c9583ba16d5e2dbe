/*
 * Runnable that, when run, passes its stored activity and a null second argument to
 * SettingsStore.attachActivity.
 */
package unnamed;

import android.app.Activity;

final class ActivityCallbackRunnable implements Runnable {
  final Activity activity;

  ActivityCallbackRunnable(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    SettingsStore.attachActivity(activity, null);
  }
}
