/*
 * Retries the benefits page after an error: hides the activity's error view, then reloads its web
 * view from the URL the activity supplies.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.BeneficiosActivity;
import com.norlevik.views.GenericErrorView;

public class BeneficiosRetryListener
		implements GenericErrorView.TryAgainListener {

	final BeneficiosActivity activity;

	public BeneficiosRetryListener(BeneficiosActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTryAgain() {
		BeneficiosActivity.getErrorView(activity).setVisibility(View.GONE);
		activity.webView.loadUrl(BeneficiosActivity.getUrl(activity));
	}
}
