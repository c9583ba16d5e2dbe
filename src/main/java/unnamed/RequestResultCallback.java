/*
 * Activity-result callback bound to one request code; each result goes with that code to
 * ResultHelper.handleActivityResult, together with a listener built around the stored callback.
 */
package unnamed;

import android.content.Intent;

final class RequestResultCallback implements ResultCallbackRegistry.Callback {

  final int requestCode;

  final ResultCallback3 callback;

  RequestResultCallback(final int requestCode, final ResultCallback3 callback) {
    this.requestCode = requestCode;
    this.callback = callback;
  }

  @Override
  public boolean onActivityResult(final int resultCode, final Intent data) {
    // Returns the helper's boolean unchanged.
    return ResultHelper.handleActivityResult(requestCode, resultCode, data, ResultHelper.createResultListener(callback));
  }

}
