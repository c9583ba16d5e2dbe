/*
 * Draws a ProgressBar's progress as either a straight line or a circle, each made of a progress
 * stroke and a background stroke whose colours, widths and caps come from styled attributes or the
 * setters. Measuring and drawing both switch on the layout value; anything other than
 * LAYOUT_LINEAR is treated as circular. Every fraction passes through normalizeProgress, which,
 * unless clamping is disabled, keeps a tiny nonzero value visible and a nearly full value short of
 * full. animateBetween builds an unstarted ObjectAnimator on the progress property and keeps the
 * latest one so cancelAnimation can stop it.
 */
package com.norlevik.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import unnamed.ProgressCallback;
import unnamed.ProgressBarProperty;
import unnamed.ProgressBarViewAnimationListener;
import unnamed.ProgressBarViewUpdateListener;
import unnamed.R;

public class ProgressBarView extends ProgressBar {

    /**
     * With max 1000, progress 5 (0.005) is drawn as 0.015.
     */
    private static final float MIN_VISIBLE_FRACTION = 0.015f;
    /**
     * With max 1000, progress 990 (0.99) is drawn as 0.985; exactly 0 and exactly 1 are never
     * changed.
     */
    private static final float MAX_VISIBLE_FRACTION = 1 - MIN_VISIBLE_FRACTION;

    /**
     * Lets ObjectAnimator drive the progress value under the name progress.
     */
    public static final Property<ProgressBar, Integer> PROGRESS_PROPERTY =
            new ProgressBarProperty(Integer.class, "progress");

    public static final int LAYOUT_LINEAR = 0;
    public static final int LAYOUT_CIRCULAR = 1;

    private int progressLayout;
    private int progressStrokeColor;
    private int backgroundStrokeColor;
    private int progressStrokeWidth;
    private int backgroundStrokeWidth;

    private boolean roundedStroke;

    private final Paint progressPaint;
    private final Paint backgroundPaint;
    private final RectF arcBounds = new RectF();

    /**
     * Holds only the animator from the most recent animateBetween call.
     */
    private Animator animator = null;

    private boolean clampDisabled = false;

    public ProgressBarView(Context context) {

        this(context, null);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.STROKE);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);

        // Defaults are a linear layout, transparent strokes of width 0 and rounded caps, so
        // without attributes nothing visible is drawn.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressBarView, defStyle, 0);

        setProgressLayout(arr.getInt(R.styleable.ProgressBarView_pb_progressLayout,
                LAYOUT_LINEAR));
        setProgressStrokeColor(arr.getColor(R.styleable.ProgressBarView_pb_progressStrokeColor,
                0x00000000));
        setBackgroundStrokeColor(arr.getColor(R.styleable.ProgressBarView_pb_backgroundStrokeColor,
                0x00000000));
        setProgressStrokeWidth(arr.getDimensionPixelOffset(R.styleable.ProgressBarView_pb_progressStrokeWidth,
                0));
        // Each setter also updates its paint, so the paints stay in step with the stored fields
        // from construction onward.
        setBackgroundStrokWidth(arr.getDimensionPixelOffset(R.styleable.ProgressBarView_pb_backgroundStrokeWidth,
                0));
        setRoundedStroke(arr.getBoolean(R.styleable.ProgressBarView_pb_roundedStroke, true));

        arr.recycle();
    }

    public int getProgressLayout() {
        return progressLayout;
    }

    public void setProgressLayout(int progressLayout) {
        this.progressLayout = progressLayout;
    }

    public int getProgressStrokeColor() {
        return progressStrokeColor;
    }

    public void setProgressStrokeColor(int progressStrokeColor) {
        this.progressStrokeColor = progressStrokeColor;
        this.progressPaint.setColor(progressStrokeColor);
    }

    public int getBackgroundStrokeColor() {
        return backgroundStrokeColor;
    }

    public void setBackgroundStrokeColor(int backgroundStrokeColor) {
        this.backgroundStrokeColor = backgroundStrokeColor;
        this.backgroundPaint.setColor(backgroundStrokeColor);
    }

    public int getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    public void setProgressStrokeWidth(int progressStrokeWidth) {
        this.progressStrokeWidth = progressStrokeWidth;
        this.progressPaint.setStrokeWidth(progressStrokeWidth);
    }

    public int getBackgroundStrokeWidth() {
        return backgroundStrokeWidth;
    }

    /**
     * The setter name is kept as written; it still sets the background paint's stroke width.
     */
    public void setBackgroundStrokWidth(int backgroundStrokWidth) {
        this.backgroundStrokeWidth = backgroundStrokWidth;
        this.backgroundPaint.setStrokeWidth(backgroundStrokWidth);
    }

    public boolean isRoundedStroke() {
        return roundedStroke;
    }

    public void setRoundedStroke(boolean roundedStroke) {
        this.roundedStroke = roundedStroke;

        // Both ROUND and SQUARE caps extend half the stroke width beyond each endpoint, which the
        // linear drawing offsets allow for.
        if (this.roundedStroke) {

            this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
            this.backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

        } else {

            this.progressPaint.setStrokeCap(Paint.Cap.SQUARE);
            this.backgroundPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
    }

    public Animator animateTo(int progress) {

        return animateTo(progress, null);
    }

    public Animator animateTo(int progress, final ProgressCallback progressCallback) {

        // Starts from the current progress, so an animation already running keeps moving on from
        // wherever it has reached.
        return animateBetween(getProgress(), progress, progressCallback);
    }

    public Animator animateBetween(int fromProgress, int toProgress) {

        return animateBetween(fromProgress, toProgress, null);
    }

    public Animator animateBetween(int fromProgress, int toProgress, final ProgressCallback progressCallback) {

        // The target goes through the same clamping as drawing: with max 1000, toProgress 5
        // animates to 15. If max is 0, the fraction is 0 and the target is 0.
        float fraction = normalizeProgress(toProgress, getMax());
        int targetProgress = (int) (getMax() * fraction);

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this,
                PROGRESS_PROPERTY,
                fromProgress, targetProgress);

        objectAnimator.setInterpolator(new LinearInterpolator());
        // The listener receives the raw toProgress and fromProgress along with the callback, not
        // the clamped target.
        objectAnimator.addListener(new ProgressBarViewAnimationListener(this, toProgress, progressCallback, fromProgress));
        objectAnimator.addUpdateListener(new ProgressBarViewUpdateListener(this, progressCallback));

        // The animator is returned unstarted, and any earlier animator stays referenced only by
        // its caller.
        this.animator = objectAnimator;
        return objectAnimator;
    }

    public void cancelAnimation() {

        // Only the animator from the latest animateBetween call is cancelled.
        if (this.animator != null) this.animator.cancel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (this.progressLayout == LAYOUT_LINEAR) {

            measureLinear(widthMeasureSpec, heightMeasureSpec);

        } else {

            measureCircular(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureLinear(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the height spec and uses the thicker stroke, so the line fits exactly; strokes
        // of 10 and 6 give a height of 10.
        int height = Math.max(this.progressStrokeWidth, this.backgroundStrokeWidth);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        setMeasuredDimension(width, height);
    }

    private void measureCircular(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Forces a square of the smaller side; 200 x 300 measures as 200 x 200.
        int dimens = Math.min(measuredWidth, measuredHeight);
        int thickness = Math.max(this.progressStrokeWidth, this.backgroundStrokeWidth);
        // Inset by the full thicker stroke on each side; with strokes 10 and 6 the arc rectangle
        // is (10, 10, 190, 190).
        this.arcBounds.set(thickness, thickness, dimens - thickness, dimens - thickness);

        setMeasuredDimension(dimens, dimens);
    }

    @Override
    synchronized  protected void onDraw(Canvas canvas) {

        if (this.progressLayout == LAYOUT_LINEAR) {

            drawLinear(canvas);

        } else {

            drawCircular(canvas);
        }
    }

    synchronized private void drawLinear(Canvas canvas) {

        float fraction = normalizeProgress(getProgress(), getMax());
        // Room is the width minus one progress stroke, so the round or square caps stay inside the
        // canvas.
        int progressWidth = (int) ((canvas.getWidth() - this.progressStrokeWidth) * fraction);

        int lvlHeight = canvas.getHeight() / 2;
        int progressBegin = this.progressStrokeWidth / 2;
        // With width 500, progress stroke 20 and fraction 0.5, progressWidth is 240, so the line
        // runs from 10 to 250.
        int progressEnd = progressBegin + progressWidth;
        // The background starts where progress ends, but the caps overlap there, so the background
        // is drawn first and the progress end lies over it.
        int backgroundBegin = progressEnd;
        // Stops half a background stroke from the right edge so its cap does not leave the canvas;
        // in the same example it ends at 495.
        int backgroundEnd = canvas.getWidth() - this.backgroundStrokeWidth / 2;

        canvas.drawLine(backgroundBegin, lvlHeight, backgroundEnd, lvlHeight, this.backgroundPaint);
        canvas.drawLine(progressBegin, lvlHeight, progressEnd, lvlHeight, this.progressPaint);
    }

    synchronized private void drawCircular(Canvas canvas) {

        float fraction = normalizeProgress(getProgress(), getMax());
        float progressDegree = 360.0f * fraction;

        // Progress ends at twelve o'clock and grows counter-clockwise; the background runs
        // clockwise from there, so the two arcs always make a full circle. Fraction 0.25 draws
        // progress from 180 to 270. The caps overlap at both ends, so the background is drawn
        // first and the progress lies over it.
        canvas.drawArc(this.arcBounds, 270.0f, 360.0f - progressDegree, false, this.backgroundPaint);
        // At fraction 1 the background sweep is 0 and progress covers the full circle; at 0
        // progress has no sweep.
        canvas.drawArc(this.arcBounds, 270.0f - progressDegree, progressDegree, false, this.progressPaint);
    }

    private float normalizeProgress(int progress, int max) {

        float fraction = 0;
        // A max of 0 or less leaves the fraction at 0 instead of dividing.
        if (max > 0) fraction = progress / (float) max;
        if (!this.clampDisabled) {

            // Values above 1 (progress over max) and negative values pass through unchanged.
            if (fraction > MAX_VISIBLE_FRACTION && fraction < 1) fraction = MAX_VISIBLE_FRACTION;
            if (fraction > 0 && fraction < MIN_VISIBLE_FRACTION) fraction = MIN_VISIBLE_FRACTION;
        }

        return fraction;
    }

    /**
     * Returns its argument; with clamping off, drawing and animation use the plain progress
     * divided by max.
     */
    public static boolean setClampDisabled(ProgressBarView progressBarView, boolean clampDisabled) {
        progressBarView.clampDisabled = clampDisabled;
        return clampDisabled;
    }
}
