/*
 * Runnable that finishes an SMS send: it dismisses the progress dialog, re-enables the send button
 * and shows a cancelable alert whose message depends on the success flag.
 */
package unnamed;

import android.app.AlertDialog;

import com.norlevik.activity.EnvioCodigoSMSActivity;

class SmsSendResultDialog
	implements Runnable
{

	SmsSendResultDialog(PaymentCodeSmsTask task, boolean flag)
	{
		outer = task;
		success = flag;
	}

	@Override
	public void run()
	{
		outer.owner.thirdValue.dismissProgress();
		EnvioCodigoSMSActivity.getSendSmsButton(outer.owner.thirdValue).setEnabled(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(outer.view.getContext());
		// The title resource is the same for success and failure; only the message changes.
		builder.setTitle(R.string.codigosms_enviadosucesso_titulo);
		if(success)
			builder.setMessage(R.string.codigosms_enviadosucesso);
		else
			builder.setMessage(R.string.codigosms_enviadofalha);
		builder.setCancelable(true);
		// The OK button gets a DialogDismissListener built around this task.
		builder.setPositiveButton(R.string.ok, new DialogDismissListener(this));
		builder.create().show();
	}

	final PaymentCodeSmsTask outer;
	final boolean success;
}
