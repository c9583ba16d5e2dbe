package unnamed;

import android.view.View;

import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.views.GenericErrorView;

class RetryListener implements GenericErrorView.TryAgainListener {
	final CartaoVirtualErrorViewRunnable host;

	RetryListener(CartaoVirtualErrorViewRunnable task) {
		this.host = task;
	}

	/**
	 * Cards are reloaded only if they are not loaded yet, so a retry after a
	 * successful load just hides the error.
	 */
	public void onTryAgain() {
		CartaoVirtualActivity.getErrorView(this.host.activity).setVisibility(View.GONE);
		if(!CartaoVirtualActivity.isCardsLoaded(this.host.activity)) {
			(this.host.activity.new LoadCardsTask()).execute(new String[]{""});
		}
	}
}
