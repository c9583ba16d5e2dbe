package unnamed;

import android.view.View;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;

/**
 * Hides the back button of the virtual card steps (first and last steps). Runs on the UI thread.
 */
public class HideBackButtonRunnable implements Runnable {

	final CartaoVirtualActivity activity;

	public HideBackButtonRunnable(CartaoVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CartaoVirtualActivity.getBackButton(activity).setVisibility(View.INVISIBLE);
	}
}
