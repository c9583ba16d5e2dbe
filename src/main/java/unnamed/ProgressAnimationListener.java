/*
 * Animator update callback that feeds whole-number progress from a float animation into a circular
 * progress bar and into an optional listener.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.util.Log;

import com.norlevik.views.CircularProgressBar;

public class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final CircularProgressBar progressBar;
    final CircularProgressBar.AnimationListener listener;

    public ProgressAnimationListener(CircularProgressBar progressBar, CircularProgressBar.AnimationListener listener) {
        this.progressBar = progressBar;
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a float-valued animator. intValue truncates, so 42.1 and 42.9 both give
        // 42, and only the first of them updates the bar and notifies the listener.
        Float value = (Float) animation.getAnimatedValue();
        int progress = value.intValue();
        if (progress != this.progressBar.getProgress()) {
            Log.d("CircularProgressBar", "" + progress);
            this.progressBar.setProgress(progress);
            // The listener may be null, in which case only the bar is updated.
            if (this.listener != null) {
                this.listener.onAnimationProgress(progress);
            }
        }
    }
}
