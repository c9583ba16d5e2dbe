package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.daldadex.profilemanager.Helper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.SingletonLogin;

/**
 * Installs the soft token of a login whose device is enabled ("01"): imports the seed that came in
 * the login reply (Semente_Cadastro) into the token library, off the UI thread. The arguments are
 * the login's password, user id and card number; the seed import itself uses the empty password,
 * as every other import in the app.
 */
public class SementeRegistrationTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = SementeRegistrationTask.class.getSimpleName();

	private final Context context;

	public SementeRegistrationTask(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		try {
			MenuLinkHelper menu = SingletonLogin.getInstance().getMenu();
			String semente = menu != null ? menu.semente : null;
			if (TextUtils.isEmpty(semente)) {
				return false;
			}
			Helper.setContextAndInit(context);
			Helper.verifyData(semente, "".getBytes());
			AppLogger.info(TAG, "Token: semente registrada para o usuario " + (params.length > 1 ? params[1] : ""));
			return true;
		} catch (Exception e) {
			AppLogger.error(TAG, "Token: erro ao registrar semente", e);
			return false;
		}
	}
}
