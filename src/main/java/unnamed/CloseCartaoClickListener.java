package unnamed;

import android.view.View;

import com.norlevik.activity.CartaoVirtualGeradoActivity;

/**
 * The close icon of the generated virtual card: leaves the screen as the back key does.
 */
public class CloseCartaoClickListener implements View.OnClickListener {

	final CartaoVirtualGeradoActivity activity;

	public CloseCartaoClickListener(CartaoVirtualGeradoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.onBackPressed();
	}
}
