/*
 * Login-completion listener that passes each result bundle and AccessError unchanged to its
 * ResultOwner's handleResult.
 */
package unnamed;

import android.os.Bundle;

class ResultForwarder implements 
    CancellableDialog.OnLoginCompleteListener {
  final ResultOwner owner;
  
  ResultForwarder(ResultOwner resultOwner) {
    owner = resultOwner;
  }

  public void onResult(Bundle result, AccessError error) {
    owner.handleResult(result, error);
  }
}
