/*
 * Dialog button listener that hides the download task's activity progress indicator, whichever
 * button was pressed, without acting on the dialog itself.
 */
package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class HideProgressClickListener implements android.content.DialogInterface.OnClickListener {

	final ConsultaLancamentosActivity.PdfDownloadTask task;

	public HideProgressClickListener(ConsultaLancamentosActivity.PdfDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		task.activity.hideProgress();
	}
}
