/*
 * Moves each edge of the highlight rect and the corner radius in a straight line between the start
 * and end values given at construction. Each frame's result is pushed into the controller's
 * coachMarkOverlay. A new RectF is built every frame, so the stored start and end rects are never
 * changed.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.RectF;

/**
 * Moves the highlight hole from the previous step's area and radius to the current one's as the
 * animation runs (fraction 0 to 1).
 */
class CoachMarkAnimatorUpdate implements ValueAnimator.AnimatorUpdateListener {

    final CoachMarkController controller;
    private final RectF startRect;
    private final RectF endRect;
    private final float startRadius;
    private final float endRadius;

    CoachMarkAnimatorUpdate(CoachMarkController controller, RectF startRect, RectF endRect, float startRadius, float endRadius) {
        this.controller = controller;
        this.startRect = startRect;
        this.endRect = endRect;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The fraction runs from 0 to 1 whatever values the animator uses. For example, at 0.5 a
        // left edge moving from 20 to 60 sits at 40, and a radius going from 0 to 10 is 5.
        final float f = animation.getAnimatedFraction();
        final RectF rect = new RectF(
                startRect.left + (endRect.left - startRect.left) * f,
                startRect.top + (endRect.top - startRect.top) * f,
                startRect.right + (endRect.right - startRect.right) * f,
                startRect.bottom + (endRect.bottom - startRect.bottom) * f);
        controller.coachMarkOverlay.setRectF(rect);
        controller.coachMarkOverlay.setRadius(startRadius + (endRadius - startRadius) * f);
    }
}
