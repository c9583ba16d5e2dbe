/*
 * Wraps an animation of a ProgressBarView. At start it snaps the view to startProgress, calls
 * onStart and disables the view's clamp. At end it re-enables the clamp, sets endProgress and
 * calls onFinish. The clamp is off only between those two events, which is while the animator
 * writes its in-between values.
 */
package unnamed;

import android.animation.Animator;

import com.norlevik.views.ProgressBarView;

public class ProgressBarViewAnimationListener implements Animator.AnimatorListener {
    final ProgressBarView view;
    final int endProgress;
    final ProgressCallback callback;
    final int startProgress;

    public ProgressBarViewAnimationListener(ProgressBarView view, int endProgress, ProgressCallback callback, int startProgress) {
        super();
        this.view = view;
        this.endProgress = endProgress;
        this.callback = callback;
        this.startProgress = startProgress;
    }

    /**
     * Left empty because a cancelled Android Animator still calls onAnimationEnd, so the clamp is
     * restored and the end value is still set.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // re-enable the progress clamp
        ProgressBarView.setClampDisabled(view, false);

        // set the final progress
        this.view.setProgress(this.endProgress);

        // launch the callback
        if (this.callback != null) {
            this.callback.onFinish();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        // set the initial progress
        this.view.setProgress(this.startProgress);

        // launch the callback
        if (this.callback != null) {
            this.callback.onStart();
        }

        // disable the progress clamp while animating
        ProgressBarView.setClampDisabled(view, true);
    }
}
