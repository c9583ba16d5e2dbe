package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class DismissClickListener implements android.content.DialogInterface.OnClickListener {

	final ConsultaLancamentosActivity.PdfDownloadTask task;

	public DismissClickListener(ConsultaLancamentosActivity.PdfDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Progress is hidden before the share-or-view dialog opens, while
		// HideProgressClickListener stops after hiding.
		task.activity.hideProgress();
		ConsultaLancamentosActivity.PdfDownloadTask.showShareOrViewDialog(task);
	}
}
