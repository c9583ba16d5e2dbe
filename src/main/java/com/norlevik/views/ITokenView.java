/*
 * Draws a ring-shaped sweep (a filled pie with its centre cleared) and two faint concentric
 * circles into an offscreen bitmap, then copies the bitmap to the screen. startRefreshing cancels
 * all running animators and starts a linear spin animator that lasts the refresh period in
 * seconds, plus a 400 ms ring fade. The private apply methods, reached through the static
 * accessors, turn an animator progress into a sweep or an alpha and invalidate. Geometry and the
 * bitmap come from onSizeChanged, so the view must be sized before it draws.
 */
package com.norlevik.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.concurrent.TimeUnit;

import unnamed.TokenEndListener;
import unnamed.TokenTimerAnimationListener;
import unnamed.TokenFloatUpdateListener;
import unnamed.TokenSweepUpdateListener;
import unnamed.TokenInnerAlphaUpdateListener;
import unnamed.TokenOvalEndListener;

public class ITokenView extends View {

    /**
     * Inset of the cleared centre, as a fraction of the view width; at width 500 the inset is 10
     * px, which leaves a 10 px band of the pie visible.
     */
    private static final float ARC_OFFSET = 0.02f;

    /**
     * Stroke width of both faint circles; onDraw places their radii from this value so the two
     * bands sit side by side.
     */
    private static final float RING_STROKE_WIDTH = 30f;

    /**
     * Both rectangles are rebuilt by updateBounds whenever the size changes; innerBounds is
     * arcBounds shrunk on every side.
     */
    private RectF arcBounds, innerBounds;

    private Paint arcPaint, clearPaint;

    private Paint outerRingPaint, innerRingPaint;

    /**
     * sweepStart is the start angle and sweepEnd is passed to drawArc as the sweep length, not an
     * end angle; angles count clockwise from three o'clock.
     */
    private float sweepStart, sweepEnd;

    /**
     * Alphas on the 0 to 255 scale, rounded in onDraw; they only reach 30 and 15, so the circles
     * stay faint.
     */
    private float ringAlpha, innerAlpha;

    /**
     * clockwise is flipped at the start of every rotation, so the first rotation after
     * construction runs the clockwise branch of applySweep.
     */
    private boolean clockwise, reversed, stopped = false;

    /**
     * Offscreen target; the clear paint's CLEAR mode punches a transparent hole in it, which
     * drawing straight onto the window canvas might not give.
     */
    private Bitmap buffer;

    private Canvas bufferCanvas;

    private ValueAnimator spinAnimator, ringAlphaAnimator, ovalAnimator;

    /**
     * Static, so one value is shared by every instance; startRefreshing on any view changes the
     * spin duration used later by all of them.
     */
    private static int refreshPeriodSeconds;

    private TokenRefreshListener listener;

    /**
     * This constructor delegates to the attribute constructors, which set up the paints.
     */
    public ITokenView(Context context) {

        this(context, null, 0);
    }

    public ITokenView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ITokenView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        this.arcPaint = new Paint();
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setColor(0xFFFFFFFF);

        this.clearPaint = new Paint();
        this.clearPaint.setAntiAlias(true);
        this.clearPaint.setColor(0x00000000);
        // CLEAR mode erases whatever lies under the shape, so drawing an oval with this paint
        // turns the filled pie into a ring.
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        this.outerRingPaint = new Paint();
        this.outerRingPaint.setAntiAlias(true);
        this.outerRingPaint.setColor(Color.WHITE);
        // Both circles start invisible; their alpha is set from ringAlpha and innerAlpha on each
        // draw.
        this.outerRingPaint.setAlpha(0);
        this.outerRingPaint.setStyle(Paint.Style.STROKE);
        this.outerRingPaint.setStrokeWidth(RING_STROKE_WIDTH);

        this.innerRingPaint = new Paint();
        this.innerRingPaint.setAntiAlias(true);
        this.innerRingPaint.setColor(Color.WHITE);
        this.innerRingPaint.setAlpha(0);
        this.innerRingPaint.setStyle(Paint.Style.STROKE);
        this.innerRingPaint.setStrokeWidth(RING_STROKE_WIDTH);

        this.clockwise = false;
        this.reversed = false;
    }

    // Accessors used by the animation listeners.

    public static void runRingFadeIn(ITokenView view) {
        view.startRingFadeIn();
    }

    public static TokenRefreshListener getListener(ITokenView view) {
        return view.listener;
    }

    public static void updateRingAlpha(ITokenView view, float progress) {
        view.applyRingAlpha(progress);
    }

    public static void runRotation(ITokenView view, int offset) {
        view.startRotation(offset);
    }

    public static void updateSweep(ITokenView view, float progress) {
        view.applySweep(progress);
    }

    public static boolean isStopped(ITokenView view) {
        return view.stopped;
    }

    /**
     * Returns its argument so the assignment can be used inside an expression.
     */
    public static boolean setReversed(ITokenView view, boolean reversed) {
        view.reversed = reversed;
        return reversed;
    }

    public static int getRefreshPeriodSeconds() {
        return refreshPeriodSeconds;
    }

    public static ValueAnimator getSpinAnimator(ITokenView view) {
        return view.spinAnimator;
    }

    public static void updateInnerAlpha(ITokenView view, float progress) {
        view.applyInnerAlpha(progress);
    }

    public static boolean isReversed(ITokenView view) {
        return view.reversed;
    }

    public static void runInnerFade(ITokenView view) {
        view.startInnerFade();
    }

    public void setITokenViewListener(TokenRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Passes the width spec as the height spec as well, so the height is measured from the
        // width constraint.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        if (w != oldw || h != oldh) {

            // The bitmap is recreated only when the size really changes; it must exist before
            // onDraw, which draws into bufferCanvas.
            this.buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.buffer.eraseColor(0x00000000);
            this.bufferCanvas = new Canvas(buffer);
        }

        super.onSizeChanged(w, h, oldw, oldh);

        // Runs after super.onSizeChanged so getWidth and getHeight already report the new size.
        updateBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Clears the previous frame, since the same bitmap is reused for every draw.
        this.bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // The pie includes the centre, so the next line can cut its middle out to leave a band
        // between arcBounds and innerBounds.
        this.bufferCanvas.drawArc(this.arcBounds, this.sweepStart, this.sweepEnd, true, this.arcPaint);
        this.bufferCanvas.drawOval(this.innerBounds, this.clearPaint);

        float radius = Math.min(getWidth(), getHeight()) / 2;
        // Equals 0.3 of the smaller side, which matches the half-width of arcBounds; for a 500 x
        // 500 view radius is 250 and innerRadius 150.
        float innerRadius = (radius - Math.min(getWidth(), getHeight()) * 0.20f);

        outerRingPaint.setAlpha(Math.round(ringAlpha));
        innerRingPaint.setAlpha(Math.round(innerAlpha));

        // Centred on (radius, radius - 20), the same centre as arcBounds; in the 500 px example
        // this stroke spans radii 150 to 180, just outside the sweep.
        this.bufferCanvas.drawCircle(radius, radius - 20, innerRadius + (RING_STROKE_WIDTH / 2), this.outerRingPaint);
        // At radius innerRadius + 45, so in the example it spans 180 to 210 and touches the first
        // circle's outer edge.
        this.bufferCanvas.drawCircle(radius, radius - 20, innerRadius + (RING_STROKE_WIDTH * 1.5f), this.innerRingPaint);

        canvas.drawBitmap(this.buffer, 0, 0, null);
    }

    public void startRefreshing(final int animOffset, final int animDuration) {

        // Cancels any earlier run first so two spin animators never drive the same view.
        stopRefreshing();
        // Reset after stopRefreshing, which always sets stopped to true.
        this.stopped = false;
        // Must be stored before startRotation, which reads it for the animator duration.
        refreshPeriodSeconds = animDuration;
        startRotation(animOffset);
        startRingFadeIn();
    }

    public void stopRefreshing() {

        // Set before cancelling, so isStopped already returns true while the animators run their
        // cancel and end callbacks.
        this.stopped = true;

        if (this.spinAnimator != null) {

            this.spinAnimator.cancel();
            this.spinAnimator = null;
        }

        if (this.ringAlphaAnimator != null) {

            this.ringAlphaAnimator.cancel();
            this.ringAlphaAnimator = null;
        }

        if (this.ovalAnimator != null) {

            this.ovalAnimator.cancel();
            this.ovalAnimator = null;
        }
    }

    private void startRotation(final int offset) {

        // Toggled on every call, so consecutive rotations alternate between the two branches of
        // applySweep.
        this.clockwise = !this.clockwise;

        this.spinAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Duration is the shared refresh period; with 30 seconds the sweep takes 30000 ms.
        this.spinAnimator.setDuration(TimeUnit.SECONDS.toMillis(refreshPeriodSeconds));
        this.spinAnimator.setInterpolator(new LinearInterpolator());
        this.spinAnimator.addUpdateListener(new TokenSweepUpdateListener(this));
        this.spinAnimator.addListener(new TokenTimerAnimationListener(this, offset));
        this.spinAnimator.start();
    }

    private void applySweep(float progress) {

        // Here start plus sweep is always 270 (twelve o'clock): progress 0 gives start -90 and a
        // full 360 sweep, progress 0.25 gives start 0 and sweep 270, and progress 1 gives sweep 0,
        // so the band drains clockwise.
        if (!this.clockwise) {

            this.sweepStart = (360 * progress) - 90;
            this.sweepEnd = 270 - this.sweepStart;

        } else {

            // Starts at twelve o'clock and grows clockwise; progress 0.5 fills the right half.
            this.sweepStart = 270;
            this.sweepEnd = (360 * progress);
        }

        invalidate();
    }

    private void updateBounds() {

        // Taken from the width alone, while the band radius below uses the smaller side.
        final float deltaArc = getWidth() * ARC_OFFSET;
        final float radius = Math.min(getWidth(), getHeight()) * 0.20f;

        // A square inset by 0.2 of the smaller side and raised 20 px; for 500 x 500 this is (100,
        // 80, 400, 380).
        this.arcBounds = new RectF(
                radius, radius - 20, getWidth() - radius, getHeight() - radius - 20);

        this.innerBounds = new RectF(this.arcBounds.left + deltaArc,
                this.arcBounds.top + deltaArc, this.arcBounds.right - deltaArc, this.arcBounds.bottom - deltaArc);

        invalidate();
    }

    private void startRingFadeIn() {

        this.ringAlphaAnimator = ValueAnimator.ofFloat(0, 1);
        this.ringAlphaAnimator.setDuration(400);
        this.ringAlphaAnimator.setInterpolator(new LinearInterpolator());
        this.ringAlphaAnimator.addUpdateListener(new TokenFloatUpdateListener(this));
        this.ringAlphaAnimator.addListener(new TokenEndListener(this));
        this.ringAlphaAnimator.start();
    }

    private void applyRingAlpha(float progress) {

        // Fades from 0 up to 30, or from 30 down to 0 when reversed is set.
        if (!this.reversed) this.ringAlpha = (float) (30 * progress);
        else this.ringAlpha = (float) (30 - (30 * progress));

        invalidate();
    }

    private void startInnerFade() {

        this.ovalAnimator = ValueAnimator.ofFloat(0, 1);
        this.ovalAnimator.setDuration(400);
        this.ovalAnimator.setInterpolator(new LinearInterpolator());
        this.ovalAnimator.addUpdateListener(new TokenInnerAlphaUpdateListener(this));
        this.ovalAnimator.addListener(new TokenOvalEndListener(this));
        this.ovalAnimator.start();
    }

    private void applyInnerAlpha(float progress) {

        // Same as the ring fade but with a ceiling of 15, so this circle is half as strong.
        if (!this.reversed) this.innerAlpha = (float) (15 * progress);
        else this.innerAlpha = (float) (15 - (15 * progress));

        invalidate();
    }

    public interface TokenRefreshListener {

        void onTokenRefresh();
    }
}
