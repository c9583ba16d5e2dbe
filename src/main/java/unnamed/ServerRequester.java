package unnamed;

import android.content.Context;

import com.norlevik.communication.Services;

/**
 * Sends a bill's payment code to the customer through the app's Services: by SMS to a phone
 * number (DDD + number, digits only) or by e-mail to an address. Blocking call, to be made off the
 * UI thread.
 */
public class ServerRequester {

	private static final String TAG = ServerRequester.class.getSimpleName();

	private final Context context;

	public ServerRequester(Context context) {
		this.context = context;
	}

	/**
	 * destino is the phone or the e-mail address; false when the request fails or is refused.
	 */
	public boolean send(String destino, String codigoPagamento, String complemento) {
		try {
			Services services = new Services(context);
			if (destino.contains("@")) {
				return services.enviarEmail(destino, new String[]{codigoPagamento, complemento});
			}
			return services.enviarSMS(destino.substring(0, 2), destino.substring(2), codigoPagamento + "<>" + complemento);
		} catch (Exception e) {
			AppLogger.error(TAG, "Erro ao enviar codigo de pagamento", e);
			return false;
		}
	}
}
