package unnamed;

import android.view.View;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;

/**
 * Shows the back button of the virtual card steps (password step). Runs on the UI thread.
 */
public class ShowBackButtonRunnable implements Runnable {

	final CartaoVirtualActivity activity;

	public ShowBackButtonRunnable(CartaoVirtualActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		CartaoVirtualActivity.getBackButton(activity).setVisibility(View.VISIBLE);
	}
}
