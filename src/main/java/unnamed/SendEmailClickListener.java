/*
 * Validates the typed address and only then sends on a worker thread. It sends through
 * ServerRequester and reports back through showResult on the UI thread. The button stays disabled
 * from the start of a send until its result arrives.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.norlevik.activity.EnvioCodigoEmailActivity;
import com.norlevik.utils.ValidarEmail;

/**
 * Send button of EnvioCodigoEmailActivity: checks the address, then shows the progress, disables
 * the button and sends the payment code with the typed message on a worker thread; the result
 * dialog comes back on the UI thread and a successful send closes the screen.
 */
public class SendEmailClickListener implements View.OnClickListener {

	final EnvioCodigoEmailActivity activity;

	public SendEmailClickListener(EnvioCodigoEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		// The address is trimmed before it is validated and sent, so surrounding spaces neither
		// fail the check nor reach the server.
		final String endereco = EnvioCodigoEmailActivity.getAddressEdit(activity).getText().toString().trim();
		if (!ValidarEmail.validarEmail(endereco)) {
			EnvioCodigoEmailActivity.getErrorMessageText(activity).setText(R.string.codigoemail_endereco_invalido);
			EnvioCodigoEmailActivity.getEmailErrorBar(activity).setVisibility(View.VISIBLE);
			// On an invalid address nothing is sent and the button stays enabled, so the user can
			// correct it.
			return;
		}
		// Clears an error bar left by an earlier invalid attempt.
		EnvioCodigoEmailActivity.getEmailErrorBar(activity).setVisibility(View.GONE);
		// Disabling the button blocks a second send while one is in flight.
		view.setEnabled(false);
		activity.postToUi();
		// getStringExtra gives null when the intent lacks the extra.
		final String codigo = activity.getIntent().getStringExtra(EnvioCodigoEmailActivity.EXTRA_CODIGO_PAGAMENTO);
		final String mensagem = EnvioCodigoEmailActivity.formatTextFor(activity,
				EnvioCodigoEmailActivity.getMessageEdit(activity).getText().toString());
		// ServerRequester.send blocks on the network, so it runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean enviado = new ServerRequester(activity.getApplicationContext()).send(endereco, codigo, mensagem);
				// Dialogs and view changes must happen on the UI thread.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResult(view, enviado);
					}
				});
			}
		}).start();
	}

	private void showResult(View view, final boolean enviado) {
		activity.dismissProgress();
		view.setEnabled(true);
		// The title resource is the same for both outcomes; only the message changes.
		new AlertDialog.Builder(activity)
				.setTitle(R.string.codigosms_enviadosucesso_titulo)
				.setMessage(enviado ? R.string.codigoemail_enviadosucesso : R.string.codigoemail_enviadofalha)
				.setCancelable(true)
				.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						dialog.dismiss();
						// After a failed send the screen stays open with its fields, ready for
						// another try.
						if (enviado) {
							activity.finish();
						}
					}
				}).create().show();
	}
}
