/*
 * Confirms a generated virtual card on click: saves and then scans the card image, and finishes
 * the activity with RESULT_OK, handing back the intent that started it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.norlevik.activity.CartaoVirtualGeradoActivity;

public class CartaoConfirmClickListener implements View.OnClickListener {

	final CartaoVirtualGeradoActivity activity;

	public CartaoConfirmClickListener(CartaoVirtualGeradoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any exception from confirm or clear finishes with the cancel result, passing back the original
	 * intent.
	 */
	@Override
	public void onClick(View view) {
		try {
			// The scan runs only once the save returns; if either throws, the activity finishes
			// cancelled instead.
			CartaoVirtualGeradoActivity.saveCardImage(activity);
			CartaoVirtualGeradoActivity.scanCardImage(activity);
			Intent intent = activity.getIntent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} catch (Exception e) {
			Intent intent = activity.getIntent();
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.finish();
		}
	}
}
