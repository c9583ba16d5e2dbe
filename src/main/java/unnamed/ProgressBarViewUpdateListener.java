/*
 * Reports every animation frame to the ProgressCallback. The value passed is the view's current
 * progress, read back from the view rather than taken from the animator.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.norlevik.views.ProgressBarView;

public class ProgressBarViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ProgressBarView view;
    /**
     * Optional; when it is null, frames are simply not reported.
     */
    final ProgressCallback callback;

    public ProgressBarViewUpdateListener(ProgressBarView view, ProgressCallback callback) {
        super();
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // notify the callback
        if (this.callback != null) {
            this.callback.onProgress(this.view.getProgress());
        }
    }
}
