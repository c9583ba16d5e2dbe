package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

/**
 * End of the hide animation of the card list: the list goes away and the screen is no longer in
 * card-selection state (the counterpart of AnimationStateListener).
 */
public class HideAnimationListener implements Animation.AnimationListener {
    final ConsultaFaturaNativaActivity activity;

    public HideAnimationListener(final ConsultaFaturaNativaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        ConsultaFaturaNativaActivity.getListContainer().setVisibility(View.GONE);
        ConsultaFaturaNativaActivity.setScreenActive(false);
    }
}
