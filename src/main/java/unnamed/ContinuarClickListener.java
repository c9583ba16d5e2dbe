/*
 * Handles the continue button on the code entry screen. A valid entered code is sent for
 * validation in a background task; otherwise the activity shows its input error.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.token.InformarCodigoRecebidoActivity;

public class ContinuarClickListener implements View.OnClickListener {
	final InformarCodigoRecebidoActivity activity;
	
	public ContinuarClickListener(InformarCodigoRecebidoActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLogger.debug("ITAU", "Token: Click continuar");
		if (InformarCodigoRecebidoActivity.isCodeValidFor(activity)) {
			String codigo = InformarCodigoRecebidoActivity.getEnteredCodeFor(activity);
			// A new SendValidationTask is created for each click, because each AsyncTask instance
			// may execute only once.
			activity.new SendValidationTask(codigo).execute(new Void[0]);
		} else {
			InformarCodigoRecebidoActivity.showInputErrorFor(activity);
		}
	}
}
