/*
 * A ViewPager whose height wraps its tallest page. setAdapter registers one reusable
 * DataSetObserver and flags a height recompute; later adapter changes set the same flag. When the
 * flag is set, onMeasure measures every child with unbounded height and caches the maximum. It
 * then always measures itself at exactly the cached height.
 */
package com.norlevik.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {

    private PagerAdapter oldAdapter;
    private DataSetObserver observer;
    private int maxHeight;
    private boolean updateHeight;
    
    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        updateHeight = true;
        if(observer == null){
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    // Only sets the flag; the new height is taken on the next measure pass.
                    updateHeight = true;
                }
            };
        }
        
        // Moving the observer off the previous adapter keeps that adapter's changes from flagging
        // this pager.
        if(oldAdapter != null){
            oldAdapter.unregisterDataSetObserver(observer);
        }
        
        adapter.registerDataSetObserver(observer);
        oldAdapter = adapter;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(updateHeight){
            maxHeight = 0;
            int offscreenPageLimit = this.getOffscreenPageLimit();
            // Raising the offscreen limit to the page count makes the pager keep views for every
            // page so that each can be measured; the previous limit is restored afterwards.
            this.setOffscreenPageLimit(this.getAdapter().getCount());

            // Find the view with the maximum height
            for(int i = 0; i < this.getChildCount(); i++) {
                View childView = this.getChildAt(i);
                // Should call child view measure first
                childView.measure(widthMeasureSpec,
                                  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int maxChildHeight = childView.getMeasuredHeight();
                // Pages of 120, 300 and 180 px give a maxHeight of 300; with no children, it stays
                // 0.
                if(maxChildHeight > maxHeight) {
                    maxHeight = maxChildHeight;
                }
            }
            this.setOffscreenPageLimit(offscreenPageLimit);
            
            updateHeight = false;
        }
        // The cached maxHeight is reused whenever no recompute is flagged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }
}
