/*
 * Sends a tracking event with the given key and parameters to TrackingHelper whenever it is run.
 */
package unnamed;

import java.util.Map;

final class TrackEventRunnable implements Runnable {
  final String key;
  final Map params;

  TrackEventRunnable(String key, Map params) {
    this.key = key;
    this.params = params;
  }

  @Override
  public void run() {
    TrackingHelper.track(key, params);
  }
}
