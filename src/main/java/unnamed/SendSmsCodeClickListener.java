package unnamed;

import android.view.View;

import com.norlevik.activity.EnvioCodigoSMSActivity;
import com.norlevik.utils.PhoneMask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Send button of EnvioCodigoSMSActivity: checks the phone typed (DDD + number), then shows the
 * progress, disables the button and sends the payment code on a timer thread (PaymentCodeSmsTask);
 * the result dialog comes back on the UI thread. activity and thirdValue are the same screen, the
 * names its collaborators use.
 */
public class SendSmsCodeClickListener implements View.OnClickListener {

	private static final int MIN_DIGITOS_TELEFONE = 10;

	final EnvioCodigoSMSActivity activity;
	final EnvioCodigoSMSActivity thirdValue;

	public SendSmsCodeClickListener(EnvioCodigoSMSActivity activity) {
		this.activity = activity;
		this.thirdValue = activity;
	}

	@Override
	public void onClick(View view) {
		String telefone = PhoneMask.unmask(EnvioCodigoSMSActivity.getPhoneEdit(activity).getText().toString());
		if (telefone.length() < MIN_DIGITOS_TELEFONE) {
			EnvioCodigoSMSActivity.getSmsErrorBar(activity).setVisibility(View.VISIBLE);
			return;
		}
		EnvioCodigoSMSActivity.getSmsErrorBar(activity).setVisibility(View.GONE);
		view.setEnabled(false);
		activity.postToUi();
		String codigo = activity.getIntent().getStringExtra(EnvioCodigoSMSActivity.EXTRA_CODIGO_PAGAMENTO);
		String vencimento = activity.getIntent().getStringExtra(EnvioCodigoSMSActivity.EXTRA_VENCIMENTO);
		final Timer timer = new Timer();
		final PaymentCodeSmsTask task = new PaymentCodeSmsTask(this, telefone, codigo, vencimento, view);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					timer.cancel();
				}
			}
		}, 0);
	}
}
