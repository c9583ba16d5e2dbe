/*
 * Turns raw vertical touch motion into drag callbacks. Each event first goes to a gesture
 * detector, whose fling listener may set translationY. ACTION_DOWN then starts a drag, and
 * ACTION_MOVE reports the step since the previous event. UP or CANCEL reports translationY as the
 * total and clears both tracking fields.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {

    private final GestureDetectorCompat gestureDetector;

    float translationY;
    private TouchDragCallback listener;
    /**
     * Null between gestures, so a MOVE that arrives without a preceding DOWN can start the drag
     * itself.
     */
    private Float lastRawY = null;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new SwipeGestureListener(this));
    }

    public void setListener(TouchDragCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Fed before the action checks, so a fling detected on ACTION_UP sets translationY before
        // onDragEnd reads it.
        gestureDetector.onTouchEvent(motionEvent);

        if (MotionEvent.ACTION_DOWN == motionEvent.getAction()) {
            lastRawY = motionEvent.getRawY();
            if(listener != null){
                listener.onDragStart();
            }
        } else if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {

            if (lastRawY == null) {
                lastRawY = motionEvent.getRawY();
                if(listener != null){
                    listener.onDragStart();
                }
            }

            // Positive when the finger moves up: moving from raw Y 500 to 480 gives 20.
            float actualY = lastRawY - motionEvent.getRawY();
            lastRawY = motionEvent.getRawY();
            if(listener != null){
                listener.onDrag(actualY);
            }

        } else if (MotionEvent.ACTION_UP == motionEvent.getAction() || MotionEvent.ACTION_CANCEL == motionEvent.getAction()) {
            if(listener != null){
                // translationY stays 0 unless a fling was detected in the drag's own direction, so
                // a slow drag ends with 0.
                listener.onDragEnd(translationY);
            }
            lastRawY = null;
            translationY = 0;
        }

        // Returning false leaves the touch unconsumed for the view's own handling.
        return false;
    }
}
