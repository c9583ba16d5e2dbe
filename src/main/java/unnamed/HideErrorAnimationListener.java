package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.norlevik.activity.ConsultaLancamentosActivity;

/**
 * End of the hide animation of the card list (the counterpart of ConsultaAnimationListener): the
 * list goes away and the activity leaves card-selection state.
 */
public class HideErrorAnimationListener implements Animation.AnimationListener {
    final ConsultaLancamentosActivity activity;

    public HideErrorAnimationListener(ConsultaLancamentosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ConsultaLancamentosActivity.getCardsListContainer().setVisibility(View.GONE);
        ConsultaLancamentosActivity.setActivityVisible(false);
    }
}
