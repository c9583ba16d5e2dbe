package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Makes a touched view take focus if it does not already have it.
 */
class FocusOnTouchListener implements View.OnTouchListener {
    final CancellableDialog cancellableDialog;

    FocusOnTouchListener(CancellableDialog cancellableDialog) {
        this.cancellableDialog = cancellableDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!v.hasFocus()) {
            v.requestFocus();
        }

        // Returning false leaves the event unconsumed, so the view still gets its normal touch
        // handling.
        return false;
    }
}
