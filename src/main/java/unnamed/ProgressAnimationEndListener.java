/*
 * Bridges an Animator to a CircularProgressBar. When the animation ends, the bar is set to the
 * stored target progress. The optional AnimationListener hears the start and the finish. Cancel
 * and repeat events are ignored.
 */
package unnamed;

import android.animation.Animator;

import com.norlevik.views.CircularProgressBar;

public class ProgressAnimationEndListener implements Animator.AnimatorListener {
    final CircularProgressBar bar;
    final int progress;
    /**
     * May be null; both uses check it first.
     */
    final CircularProgressBar.AnimationListener listener;

    public ProgressAnimationEndListener(final CircularProgressBar bar, final int progress, final CircularProgressBar.AnimationListener listener) {
        super();
        this.bar = bar;
        this.progress = progress;
        this.listener = listener;
    }


    /**
     * Nothing is needed here, because a cancelled Android Animator still delivers onAnimationEnd,
     * so the target progress is applied anyway.
     */
    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    /**
     * The bar ends on the stored target value whatever value the last animated frame wrote.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        // SET THE FINAL PROGRESS
        this.bar.setProgress(this.progress);
        // notify that the animation finished
        if (this.listener != null) {
            this.listener.onAnimationFinish();
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // fire the event
        if (this.listener != null) {
            this.listener.onAnimationStart();
        }
    }
}
