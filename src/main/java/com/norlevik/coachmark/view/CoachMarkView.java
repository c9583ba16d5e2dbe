/*
 * Draws a rounded rectangle with a CLEAR paint, which erases that area of whatever the view has
 * already painted, such as its background, leaving a see-through hole. Callers set bounds and
 * radius, and each setter schedules a redraw. Nothing is drawn while bounds is null.
 */
package com.norlevik.coachmark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CoachMarkView extends View {
	private RectF bounds;
	private float radius;
	private final Paint paint;

	public CoachMarkView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    setWillNotDraw(false);

	    // The view's own hardware layer makes CLEAR erase only this view's pixels instead of
	    // leaving a black patch.
	    setLayerType(LAYER_TYPE_HARDWARE, null);

	    // CLEAR mode punches a transparent hole where the shape is drawn
	    paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	  }

	@Override
	protected void onDraw(Canvas canvas) {
		if (bounds == null) {
			return;
		}

	    // The same radius is used for x and y, so corners are circular; a radius of 0 gives square
	    // corners.
	    canvas.drawRoundRect(bounds, radius, radius, paint);
	}

	public RectF getBounds() {
		return bounds;
	}

	public void setRectF(final RectF bounds) {
	    this.bounds = bounds;
	    // postInvalidate lets the setters be called from any thread; the redraw still runs on the
	    // UI thread.
	    postInvalidate();
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(final float radius) {
	    this.radius = radius;
	    postInvalidate();
	}
}
