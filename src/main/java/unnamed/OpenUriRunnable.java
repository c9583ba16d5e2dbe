/*
 * Runnable that, when run, hands its stored Uri to SettingsStore.openUri.
 */
package unnamed;

import android.net.Uri;

final class OpenUriRunnable implements Runnable {

  final Uri uri;

  OpenUriRunnable(Uri uri) {
    this.uri = uri;
  }

  @Override
  public void run() {
    SettingsStore.openUri(uri);
  }

}
