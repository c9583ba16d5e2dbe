/*
 * Cancels the device's token registration from a button. DescadastramentoCancelClickListener is
 * attached to the button, and CancelTokenTask shows a progress dialog, posts to the action of the
 * CANCELARDISPOSITIVO menu entry, and hides the dialog when done. The reply is first scanned as
 * XML for its MENSAGEM text. It is then read by Gson as a MenuLinkHelper, which becomes the
 * SingletonLogin menu and starts a TokenFlowRouter. cancelResponse carries the raw reply from the
 * background step to showResult, which opens ConfirmacaoCancelamento only when the reply contains
 * SUCESSO.
 */
package com.norlevik.activity.token;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.DescadastramentoCancelClickListener;
import unnamed.ErrorDialogOkListener;
import unnamed.ErrorLogger;
import unnamed.ExecuteTaskRunnable;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;
import unnamed.ShowDialogTask;
import unnamed.TokenFlowRouter;
import unnamed.R;

public class OptarPorDescadastramentoActivity extends BaseMenuDrawerActivity {

	private static final String TAG = OptarPorDescadastramentoActivity.class.getSimpleName();

	private Button button;
	private Dialog progressDialog;
	/**
	 * Written on the background thread and read in onPostExecute; it is null until a task has
	 * stored a reply, and showResult does nothing while it is null.
	 */
	private String cancelResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.info("BANK", "[Activity] " + getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		LayoutInflater inflater = LayoutInflater.from(this);
		View content = inflater.inflate(R.layout.optar_por_descadastramento_activity, null, false);

		ViewGroup rootLayout = (ViewGroup) findViewById(R.id.content_frame);
		rootLayout.addView(content);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

		// bindButton must run before setupClickListener, which dereferences button.
		bindButton();
		setupClickListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	public class CancelTokenTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return cancelToken(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		protected Boolean cancelToken(Void... params) {
			AppLogger.debug("BANK", "Token: Chamando cancelar token");
			boolean result = true;
			MenuLinkHelper menu = null;
			try {
				// Assigned before the JSON step, so showResult can still inspect the raw text if
				// Gson or the router throws.
				cancelResponse = fetchCancelResponse();
				Gson gson = new Gson();
				// The same body that parseResponse read as XML is read here as JSON; if Gson
				// cannot map it, the exception reaches the catch below and the task reports false.
				menu = gson.fromJson(cancelResponse, MenuLinkHelper.class);
				if (menu == null) {
					return false;
				}
				AppLogger.debug("BANK", "Token: Salva este resultado como menu atual e continua o processo");
				SingletonLogin.getInstance().setMenu(menu);
				TokenFlowRouter router = new TokenFlowRouter(OptarPorDescadastramentoActivity.this, menu, false);
				router.start();
			} catch (Exception ex) {
				result = false;
			}
			return result;

		}

		private String fetchCancelResponse() {
			ItemLinkHelper cancelItem = findCancelItem();
			String response = "";
			// findCancelItem may return null; getAction then throws outside this try, and
			// cancelToken's catch turns that into false with cancelResponse unchanged.
			String cancelUrl = "https://ww70.bank.example/" + cancelItem.getAction();
			try {
				response = Http.postIDOPNoCache(cancelUrl, cancelItem.getIds(), cancelItem.getOp(), null, null);
				parseResponse(response);
			} catch (IOException ex) {
				AppLogger.error(TAG, ex.getMessage(), ex);
			} catch (Exception ex) {
				ErrorLogger.logException("Erro ao chamar cancelamento de iToken", ex);
			}
			// After a caught failure this is the body if the POST returned, or the empty string if
			// the POST itself failed.
			return response;
		}

		private ItemLinkHelper findCancelItem() {
			// Scans the login menu in order and returns the first entry whose mod is
			// CANCELARDISPOSITIVO, or null when none matches.
			int ct = getLogin().getMenu().getMenus().size();
			for (int i = 0; i < ct; i++) {
				ItemLinkHelper item = getLogin().getMenu().getMenus().get(i);
				if (item.getMod().equals("CANCELARDISPOSITIVO")) {
					return item;
				}
			}
			return null;
		}

		protected void showResult(Boolean result) {
			hideProgress();
			// The Boolean from cancelToken is not consulted; navigation depends only on the raw
			// text. hideProgress runs first, so the dialog is gone on both outcomes.
			if (cancelResponse != null && cancelResponse.contains("SUCESSO")) {
				Intent intent = new Intent(getApplicationContext(), ConfirmacaoCancelamento.class);
				startActivity(intent);
				finish();
			}

		}
	}

	private Runnable createCancelRunnable() {
		return new ExecuteTaskRunnable(OptarPorDescadastramentoActivity.this);
	}

	public static Runnable getCancelRunnable(OptarPorDescadastramentoActivity activity) {
		return activity.createCancelRunnable();
	}

	private void setupClickListener() {
		button.setOnClickListener(new DescadastramentoCancelClickListener(this));
	}

	private void bindButton() {
		button = (Button) findViewById(R.id.button);
	}

	private void parseResponse(String response) throws IOException, XmlPullParserException {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(response));
			int eventType = xpp.getEventType();
			// Stops at the first MENSAGEM start tag; if the document has none, the loop ends
			// without any action.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if (xpp.getName().equals("MENSAGEM")) {
						// Advances one event to reach the element's text; for an empty MENSAGEM
						// the next event is not text, getText returns null there, and the
						// resulting exception is rethrown to fetchCancelResponse.
						eventType = xpp.next();
						String text = xpp.getText();
						if (text.contains("SUCESSO")) {
							Utils.apagaSemente(this);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							// The title resource id is resolved reflectively
							int titleId;
							try {
								titleId = (Integer) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384}))
										.getMethod("\u02ce", null).invoke(null, null);
							} catch (Throwable e) {
								// Unwraps the invocation failure so that the underlying exception,
								// not the reflective wrapper, reaches the outer catch.
								throw e.getCause() != null ? e.getCause() : e;
							}
							builder.setTitle(titleId);
							builder.setMessage(text);
							builder.setCancelable(true);
							builder.setPositiveButton(R.string.ok, new ErrorDialogOkListener(this));
							// Posted rather than shown directly, because this method is reached
							// from the task's background thread.
							runOnUiThread(new ShowDialogTask(this, builder));
						}
						return;
					}
				}
				eventType = xpp.next();
			}
		} catch (Throwable ex) {
			// Every failure, checked or not, leaves unchanged through sneakyThrow, so the
			// IOException and Exception catches in fetchCancelResponse see the real type.
			throw sneakyThrow(ex);
		}
	}

	private SingletonLogin getLogin() {
		SingletonLogin instance = null;
		try {
			instance = SingletonLogin.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Singleton Login Não configurado corretamente!!");

		}
		return instance;
	}

	@Override
	public void showProgress() {
		// The null check keeps a second call from opening a second dialog; hideProgress clears the
		// field so the next call builds a fresh one.
		if (progressDialog == null) {
			try {
				progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		if ((getIntent().getExtras().getBoolean("isLoginToToken"))) {
			actionClickMenuItem(1);
		} else {
			finish();
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original throwable is thrown as it is; the
		// return type only lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}

}
