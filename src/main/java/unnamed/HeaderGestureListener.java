/*
 * Turns taps and flings on the header into expand or collapse calls. A tap toggles the current
 * state, but only when the touch began in the header area. A fling picks the new state from its
 * vertical direction.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HeaderGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CardHeader.HeaderTouchListener onTouchListener;

    HeaderGestureListener(CardHeader.HeaderTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // touchStartOnHeader was set on the preceding touch down; returning false lets onTouch
        // handle the event as a drag instead.
        if ( !onTouchListener.touchStartOnHeader ) {
            return false;
        }
        if ( onTouchListener.cardHeader.headerClosed ) {
            onTouchListener.cardHeader.expand();
        } else {
            onTouchListener.cardHeader.collapse();
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Positive Y velocity means a downward fling, which expands; zero or upward velocity
        // collapses. The fling is always consumed.
        if ( velocityY > 0) {
            onTouchListener.cardHeader.expand();
        } else {
            onTouchListener.cardHeader.collapse();
        }
        return true;
    }
}
