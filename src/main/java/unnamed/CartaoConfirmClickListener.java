package unnamed;

import android.content.Intent;
import android.view.View;

import com.norlevik.activity.CartaoVirtualGeradoActivity;

public class CartaoConfirmClickListener implements View.OnClickListener {

	final CartaoVirtualGeradoActivity activity;

	public CartaoConfirmClickListener(CartaoVirtualGeradoActivity activity) {
		this.activity = activity;
	}

	/**
	 * -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Any exception from confirm or clear
	 * finishes with the cancel result, passing back the original intent.
	 */
	@Override
	public void onClick(View view) {
		try {
			CartaoVirtualGeradoActivity.saveCardImage(activity);
			CartaoVirtualGeradoActivity.scanCardImage(activity);
			Intent intent = activity.getIntent();
			activity.setResult(-1, intent);
			activity.finish();
		} catch (Exception e) {
			Intent intent = activity.getIntent();
			activity.setResult(0, intent);
			activity.finish();
		}
	}
}
