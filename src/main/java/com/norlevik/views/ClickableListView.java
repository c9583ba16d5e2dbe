/*
 * A ListView that passes every touch event to a GestureDetector before its normal dispatch. When
 * the detector reports the event as handled, the list's own handling is skipped for that event.
 * The gesture listener is built with this view, and the static accessor lets it read the no-item
 * listener, which stays null until setOnNoItemClickListener is called.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import unnamed.ClickGestureListener;

public class ClickableListView extends ListView {


    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * detector is built from it in the constructor.
     */
    private final GestureDetector.OnGestureListener gestureListener = new ClickGestureListener(this);
    private final GestureDetector gestureDetector;

    private View.OnClickListener noItemClickListener;

    // Lets the gesture listener reach the listener for taps outside any item.
    public static View.OnClickListener getNoItemClickListener(ClickableListView view) {
        return view.noItemClickListener;
    }

    public ClickableListView(Context context) {
        this(context, null);
    }

    public ClickableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ClickableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A true result returns early without calling super, so the ListView never sees that
        // event.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnNoItemClickListener(View.OnClickListener listener) {
        noItemClickListener = listener;
    }

}
