/*
 * Shows a list dialog of feedback options. It keeps the dialog and builder in fields so
 * FeedbackClickListener can dismiss the dialog and clear the builder.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class FeedbackDialog {

	Dialog dialog;
	AlertDialog.Builder builder;
	
	public void show(Context context,ResponseCallback callBack)
	{
		builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.opcoes_feed_back, new FeedbackClickListener(this,callBack));
		dialog = builder.create();
		dialog.show();
	}
	
}
