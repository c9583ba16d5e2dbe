/*
 * Clicking this asks the user, in a yes/no dialog titled with the app name, whether to cancel
 * unregistering. Only "yes" runs the activity's cancel runnable; "no" passes null and does nothing
 * else.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.token.OptarPorDescadastramentoActivity;
import com.norlevik.utils.DialogUtis;

public class DescadastramentoCancelClickListener implements View.OnClickListener {

	final OptarPorDescadastramentoActivity activity;
	
	public DescadastramentoCancelClickListener( OptarPorDescadastramentoActivity activity ) {
		this.activity = activity;
	}
	
	@Override
	public void onClick( View v ) {
		
		DialogUtis.alertDialogConfirm(
			activity,
			-1,
			activity.getString( R.string.app_name ),
			activity.getString( R.string.deseja_cancelar ),
			activity.getString( R.string.sim ),
			OptarPorDescadastramentoActivity.getCancelRunnable(activity),
	        activity.getString( R.string.nao ),
	        null 
	    );

	}

}
