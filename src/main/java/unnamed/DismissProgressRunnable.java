/*
 * Closes the activity's progress dialog if it is still showing, first revealing the main
 * transactions layout unless the activity reports an error.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ConsultaFaturaNativaActivity;

public class DismissProgressRunnable
		implements Runnable {

	final ConsultaFaturaNativaActivity activity;

	public DismissProgressRunnable(ConsultaFaturaNativaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if ((ConsultaFaturaNativaActivity.getProgressDialog(this.activity) != null)
				&& (ConsultaFaturaNativaActivity.getProgressDialog(this.activity).isShowing()))
		{
			if (ConsultaFaturaNativaActivity.hasError(this.activity) == false)
				ConsultaFaturaNativaActivity.getMainTransactionsLayout(this.activity).setVisibility(View.VISIBLE);
			ConsultaFaturaNativaActivity.getProgressDialog(this.activity).dismiss();
			// Clearing the stored dialog makes any later run stop at the null check instead of
			// dismissing again.
			ConsultaFaturaNativaActivity.setProgressDialog(this.activity, null);
		}
	}
}
