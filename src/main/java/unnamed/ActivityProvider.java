/*
 * Abstraction over an Activity that can launch intents expecting a result.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

interface ActivityProvider {
    void startActivityForResult(Intent intent, int requestCode);

    Activity getActivity();
}
