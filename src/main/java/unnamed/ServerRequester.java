package unnamed;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;

import org.json.JSONObject;

/**
 * Asks the bank to send a bill's payment code to the customer: to a phone number (SMS) or an
 * e-mail address. Blocking call through the encrypted middleware (service "EnvioCodigoPagamento"),
 * to be made off the UI thread. The reply is {"codigo":"0","mensagem":"OK"} when sent.
 */
public class ServerRequester {

	private static final String TAG = ServerRequester.class.getSimpleName();
	private static final String SERVICO = "EnvioCodigoPagamento";

	private final Context context;

	public ServerRequester(Context context) {
		this.context = context;
	}

	/**
	 * destino is the phone (digits) or the e-mail address; false when the request fails or is
	 * refused.
	 */
	public boolean send(String destino, String codigoPagamento, String complemento) {
		try {
			Class<?> settings = (Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384});
			Configuration.setServer((String) settings.getMethod("\u02bb").invoke(null));
			String url = (String) settings.getMethod("\u02ca").invoke(null);
			String userId = LoginActivity.getDefaultUserId();

			JSONObject body = new JSONObject();
			body.put("deviceId", Utilities.getDeviceID(context));
			body.put("userId", userId);
			body.put("destino", destino);
			body.put("codigoPagamento", codigoPagamento);
			body.put("complemento", complemento == null ? "" : complemento);

			String resposta = new CryptoHandler(new RequestProperties(body.toString(), SERVICO, url), userId, SERVICO).getData();
			return resposta != null && "0".equals(new JSONObject(resposta).optString("codigo"));
		} catch (Exception e) {
			Logger2.error(TAG, "Erro ao enviar codigo de pagamento", e);
			return false;
		}
	}
}
