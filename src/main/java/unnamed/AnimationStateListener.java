package unnamed;

import android.view.animation.Animation;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class AnimationStateListener implements Animation.AnimationListener {
    final ConsultaFaturaNativaActivity activity;
    
    public AnimationStateListener(final ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
        // Visibility 0 is View.VISIBLE, so the list shows as soon as the animation begins.
        ConsultaFaturaNativaActivity.getListContainer().setVisibility(0);
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        // The screen is marked active only once the animation finishes.
        ConsultaFaturaNativaActivity.setScreenActive(Boolean.valueOf(true));
    }
}
