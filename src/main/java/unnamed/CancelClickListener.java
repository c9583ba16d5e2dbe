/*
 * Click handler that cancels the CancellableDialog it was built with.
 */
package unnamed;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    CancelClickListener(CancellableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
    }

    final CancellableDialog dialog;
}
