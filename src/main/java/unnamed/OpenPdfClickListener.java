package unnamed;

import android.content.DialogInterface;

import com.norlevik.activity.ConsultaLancamentosActivity;

public class OpenPdfClickListener implements android.content.DialogInterface.OnClickListener {

	final ConsultaLancamentosActivity.PdfDownloadTask task;

	public OpenPdfClickListener(ConsultaLancamentosActivity.PdfDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Progress is hidden before the PDF viewer opens, while
		// HideProgressClickListener stops after hiding.
		task.activity.hideProgress();
		ConsultaLancamentosActivity.PdfDownloadTask.viewPdf(task);
	}
}
