/*
 * On click, validates the FaturaDigitalFormularioActivity form fields and sends the feedback only
 * when validation returns true, so an invalid form triggers no send.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.FaturaDigitalFormularioActivity;

public class FaturaDigitalSubmitListener implements View.OnClickListener {
	
	final FaturaDigitalFormularioActivity activity;
	
	public FaturaDigitalSubmitListener(FaturaDigitalFormularioActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public void onClick(View view) {
		if(FaturaDigitalFormularioActivity.accessValidateFields(activity))
			FaturaDigitalFormularioActivity.accessSendFeedback(activity);
	}

}
