/*
 * Handles a tap on a feedback dialog item: it dismisses the dialog, drops its builder and reports
 * the chosen category.
 */
package unnamed;

import android.content.DialogInterface;

class FeedbackClickListener implements android.content.DialogInterface.OnClickListener {

	final FeedbackDialog dialogHolder;
	final ResponseCallback callback;

	FeedbackClickListener(FeedbackDialog dialogHolder,ResponseCallback callback) {
		this.dialogHolder = dialogHolder;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if (dialogHolder.dialog.isShowing()) {

			dialogHolder.dialog.dismiss();
			dialogHolder.builder = null;
			// Item index 0 maps to code 1, so the options array must list codes 1 to 5 in order; a
			// sixth item would make fromCode throw.
			callback.onResult(FeedbackCategory.fromCode(which+1));
		}

	}

}
