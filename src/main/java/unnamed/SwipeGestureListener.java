/*
 * Feeds SwipeTouchListener: on a fling, it records the total vertical drag as the owner's
 * translationY, which the touch listener reports at drag end.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipeTouchListener owner;

    SwipeGestureListener(SwipeTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling can arrive without its start event; such flings are ignored.
        if (e1 == null || e2 == null) {
            return false;
        }
        float deltaY = e2.getRawY() - e1.getRawY();
        // only keep flings whose vertical velocity points the same way as the drag
        if ((deltaY < 0 && velocityY < 0) || (deltaY > 0 && velocityY > 0)) {
            owner.translationY = deltaY;
        }
        // SwipeTouchListener ignores the detector's result, so this return value has no effect
        // there.
        return false;
    }
}
