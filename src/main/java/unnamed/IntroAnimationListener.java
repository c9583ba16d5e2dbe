/*
 * Leaves the intro screen when its animation ends. The splash logo is hidden, and if the activity
 * holds a next Intent, that Intent is started and the intro activity finishes. With no next
 * Intent, the activity stays open with the logo gone.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.norlevik.activity.IntroActivity;

public class IntroAnimationListener implements Animation.AnimationListener {
	
	final IntroActivity activity;
	
	public IntroAnimationListener(IntroActivity activity) {
		
		this.activity = activity;
		
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		
		IntroActivity.getSplashLogo(activity).setVisibility(View.GONE);

		if(IntroActivity.getNextIntent(activity) != null) {
			activity.startActivity(IntroActivity.getNextIntent(activity));
			
			activity.finish();
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
