package unnamed;

import android.view.View;

import com.norlevik.activity.token.SolicitaTelefoneActivity;

/**
 * "Continuar" of the phone screen: a valid number (DDD + number, at least 10 digits) is sent to
 * the server for the security code; otherwise the invalid-number alert is shown.
 */
public class SendPhoneClickListener implements View.OnClickListener {

	final SolicitaTelefoneActivity activity;

	public SendPhoneClickListener(SolicitaTelefoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppLogger.debug("BANK", "Token: Click enviar telefone");
		if (SolicitaTelefoneActivity.isValidPhoneFor(activity)) {
			String phone = SolicitaTelefoneActivity.getPhoneFor(activity);
			activity.new SendPhoneTask(phone).execute(new Void[0]);
		} else {
			SolicitaTelefoneActivity.showInvalidNumberAlertFor(activity);
		}
	}
}
