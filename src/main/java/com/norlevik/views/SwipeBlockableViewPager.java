/*
 * A ViewPager whose touch handling can be switched off; while swiping is disabled, which is the
 * initial state, it neither intercepts nor consumes touches, so drag gestures do not change pages.
 */
package com.norlevik.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeBlockableViewPager extends ViewPager {

    /**
     * Starts false, so swiping is blocked until setSwipeEnabled(true) is called.
     */
    private boolean swipeEnabled = false;

    public SwipeBlockableViewPager(Context context) {

        super(context);
    }

    public SwipeBlockableViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returning false declines the event, so the pager does not handle it and it can go to
        // other views.
        return (this.swipeEnabled) ? super.onTouchEvent(ev) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning false never intercepts, so children keep receiving their touches while swiping
        // is disabled.
        return (this.swipeEnabled) ? super.onInterceptTouchEvent(ev) : false;
    }
}
