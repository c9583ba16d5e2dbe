/*
 * A linear layout filled from the tooltip layout resource, which every constructor inflates so
 * that instances built in code and from XML get the same children.
 */
package com.norlevik.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import unnamed.R;


public class ToolTipView extends LinearLayout {

	public static final int DELAY_MS = 300;

	public ToolTipView(Context context) {
		super(context);
		inflateLayout();
	}

	public ToolTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public ToolTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateLayout();
	}

	public ToolTipView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		inflateLayout();
	}

	private void inflateLayout() {
		// With this as root, the inflated views attach straight to this layout.
		inflate(getContext(), R.layout.tooltip_layout, this);

	}

}
