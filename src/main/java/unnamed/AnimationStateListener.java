/*
 * Listens to an animation so the list container is shown as soon as it starts and the screen is
 * flagged active once it ends; repeats are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class AnimationStateListener implements Animation.AnimationListener {
    final ConsultaFaturaNativaActivity activity;
    
    public AnimationStateListener(final ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
        // The list shows as soon as the animation begins.
        ConsultaFaturaNativaActivity.getListContainer().setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        // Set only after the animation finishes, so the flag is not turned on while the list is
        // still animating in.
        ConsultaFaturaNativaActivity.setScreenActive(true);
    }
}
