/*
 * Click listener that opens the CancelarTokenConfirmacao screen from the CancelariToken activity
 * it was built with.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.activity.token.CancelarTokenConfirmacao;
import com.norlevik.activity.token.CancelariToken;

public class CancelTokenClickListener implements View.OnClickListener {
	final CancelariToken activity;
	
	public CancelTokenClickListener(CancelariToken activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The intent takes the base context for its target, but it is started through the activity
		// itself, so no new-task flag is needed.
		Intent intent = new Intent(activity.getBaseContext(), CancelarTokenConfirmacao.class);
		activity.startActivity(intent);
	}
}
