/*
 * Retry handler for the invoice screen: it hides the error view first, then reloads the web view,
 * and skips the reload when there is no web view.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.NovaFaturaActivity;
import com.norlevik.views.GenericErrorView;

public class NovaFaturaRetryListener implements GenericErrorView.TryAgainListener {

	final NovaFaturaActivity activity;

	public NovaFaturaRetryListener(NovaFaturaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTryAgain() {
		NovaFaturaActivity.getErrorView(activity).setVisibility(View.GONE);
		if (NovaFaturaActivity.getWebView(activity) != null) {
			NovaFaturaActivity.getWebView(activity).reload();
		}
	}
}
