/*
 * Gesture callback for a clickable list. A single tap that lands outside every row becomes a call
 * on the list's no-item click listener.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.norlevik.views.ClickableListView;

public class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ClickableListView view;

    public ClickGestureListener(ClickableListView view) {
        super();
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // pointToPosition returns INVALID_POSITION when the tap is not over any row.
        if (view.pointToPosition((int) event.getX(), (int) event.getY()) == ListView.INVALID_POSITION) {
            if (ClickableListView.getNoItemClickListener(this.view) != null) {
                ClickableListView.getNoItemClickListener(this.view).onClick(view);
                return true;
            }
        }
        // Returning false leaves the tap unconsumed when it hits a row or no listener is set, so
        // other handling still runs.
        return false;
    }
}
