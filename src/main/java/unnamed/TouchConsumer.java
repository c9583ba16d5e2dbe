/*
 * Touch listener that returns the flag given at construction: true consumes every touch on the
 * view, false lets each pass on.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    final boolean consume;
    final ChatFragment owner;

    TouchConsumer(ChatFragment chatFragment, boolean z) {
        this.owner = chatFragment;
        this.consume = z;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.consume;
    }
}
