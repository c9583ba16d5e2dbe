/*
 * Clears the error display of a FaturaDigitalFormularioActivity whenever the attached view is
 * clicked, whichever view that is.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.FaturaDigitalFormularioActivity;

public class FaturaDigitalClickListener implements View.OnClickListener {
	
	final FaturaDigitalFormularioActivity activity;
	
	public FaturaDigitalClickListener(FaturaDigitalFormularioActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public void onClick(View view) {

		activity.hideError();

	}

}
