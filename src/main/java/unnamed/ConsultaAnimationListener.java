/*
 * Animation callbacks for the transactions screen. The card list container is made visible when
 * the animation starts, and the activity is marked visible when it ends. Both steps use static
 * members of ConsultaLancamentosActivity, so the held activity reference is never read.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class ConsultaAnimationListener implements Animation.AnimationListener {
	final ConsultaLancamentosActivity activity;
	
	public ConsultaAnimationListener(ConsultaLancamentosActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ConsultaLancamentosActivity.setActivityVisible(true);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		ConsultaLancamentosActivity.getCardsListContainer().setVisibility(View.VISIBLE);
	}
	
}
