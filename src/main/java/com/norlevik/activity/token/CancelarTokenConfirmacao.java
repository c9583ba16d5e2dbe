/*
 * Confirms and carries out the cancellation of the device token. UninstallClickListener is wired
 * to the button, and UninstallTokenTask shows progress, posts to the CANCELARDISPOSITIVO link from
 * the login menu on a background thread, keeps the raw reply in response, and parses its MENSAGEM
 * element. A reply containing SUCESSO leads to Utils.apagaSemente and then DesabilitadoActivity.
 * Any other message is shown in a dialog posted to the UI thread.
 */
package com.norlevik.activity.token;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.CancelTokenRunnable;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.OkDialogListener;
import unnamed.ReflectionHelper;
import unnamed.CancelarTokenShowDialogRunnable;
import unnamed.UninstallClickListener;
import unnamed.R;

public class CancelarTokenConfirmacao extends BaseMenuDrawerActivity {
	
	private static final String TAG = CancelarTokenConfirmacao.class.getSimpleName();
	private Button uninstallButton;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs those two steps in that
	 * order, so the value is set before it is read.
	 */
	private String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancelar_itoken_confirmacao);
		
		uninstallButton = (Button) findViewById(R.id.btnDesinstalarItoken);
		uninstallButton.setOnClickListener(getUninstallClickListener());
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_voltar);
        actionBar.setTitle("iToken no Aplicativo");

	}
	
	@Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Home finishes the screen, and the item is still passed on to the superclass.
		switch (item.getItemId()) {
		
			case android.R.id.home:
				finish();
				break;
		
		}
		
		return super.onOptionsItemSelected(item);
	}

	private Runnable createRunnable() {
		return new CancelTokenRunnable(this);
	}

	/**
	 * Walks the parser events only until the first MENSAGEM start tag, acts on its text and
	 * returns, ignoring the rest; a reply without MENSAGEM does nothing. It runs on the task's
	 * background thread.
	 */
	private void parseResponse(String resposta) throws IOException, XmlPullParserException {

		XmlPullParserFactory pullParserFactory;
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			pullParserFactory.setNamespaceAware(true);
			XmlPullParser parser = pullParserFactory.newPullParser();

			Reader reader = new StringReader(resposta);
			parser.setInput(reader);

			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if (parser.getName().equals("MENSAGEM")) {
						// next moves to the element's content, so <MENSAGEM>SUCESSO</MENSAGEM>
						// gives "SUCESSO"; the check below is a substring match, so any text that
						// contains SUCESSO counts as success.
						parser.next();
						String msg = parser.getText();

						if (msg.contains("SUCESSO")) {
							// On success, onCancelFinished later calls apagaSemente again with the
							// application context.
							Utils.apagaSemente(CancelarTokenConfirmacao.this);
						} else {
							AlertDialog.Builder msgDialog = new AlertDialog.Builder(CancelarTokenConfirmacao.this);
							// The dialog title resource id is resolved reflectively.
							int titleResId;
							try {
								titleResId = (Integer) ((Class<?>) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384}))
										.getMethod("\u02ce", null).invoke(null, null);
							} catch (Throwable e) {
								// Any failure of the reflective lookup is rethrown unchecked,
								// passing the invocation's cause when there is one and otherwise
								// the throwable itself.
								throw sneakyThrow(e.getCause() != null ? e.getCause() : e);
							}
							msgDialog.setTitle(titleResId);
							msgDialog.setMessage(msg);
							msgDialog.setCancelable(true);
							msgDialog.setPositiveButton(R.string.ok, new OkDialogListener(this));
							Runnable showDialogRunnable = new CancelarTokenShowDialogRunnable(this, msgDialog);
							// This runs off the main thread, so the dialog is handed to
							// runOnUiThread instead of being shown directly.
							runOnUiThread(showDialogRunnable);
						}
						return;
					}
					break;
				}
				default:
					break;
				}

				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}

	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the throwable leaves unchanged and unwrapped; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

	public View.OnClickListener getUninstallClickListener() {

		return new UninstallClickListener(this);

	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around the network call in
	 * doInBackground, showing and then hiding progress.
	 */
	public class UninstallTokenTask extends AsyncTask<Void, Void, Boolean> {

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
			onCancelFinished(result);
		}

		protected Boolean cancelToken(Void... params) {

			AppLogger.debug("APP", "Token: Chamando cancelar token");

			// sendCancelRequest catches its own request and parsing errors, so false comes only
			// from exceptions thrown before its try block, such as no matching menu link or an
			// unavailable login singleton.
			try {

				response = sendCancelRequest();
				return true;

			} catch (Exception e) {

				return false;

			}

		}

		private String sendCancelRequest() {

			ItemLinkHelper cancelItem = findCancelLink();
			// The link's action is appended to a fixed base address.
			final String link = "https://ww70.bank.example/" + cancelItem.getAction();
			String resposta = "";
			try {
				// Posts the link's ids and op; on failure resposta stays empty and the error is
				// logged, so the task still reports true.
				resposta = Http.postIDOPNoCache(link, cancelItem.getIds(), cancelItem.getOp(), null);

				parseResponse(resposta);
			} catch (IOException e) {
				AppLogger.error(TAG, e.getMessage(), e);
			}catch (Exception e) {
				ErrorLogger.logError("Erro ao chamar cancelamento de iToken", e);
			}

			return resposta;

		}

		private ItemLinkHelper findCancelLink() {

			// Linear search over the login menu: the first entry whose mod is CANCELARDISPOSITIVO
			// is returned, or null when none matches.
			int size = getLogin().getMenu().getMenus().size();
			for (int i = 0; i < size; ++i) {

				ItemLinkHelper linkHelper = getLogin().getMenu().getMenus().get(i);

				if (linkHelper.getMod().equals("CANCELARDISPOSITIVO")) {

					return linkHelper;

				}
			}

			return null;

		}

		protected void onCancelFinished(Boolean result) {

			hideProgress();

			// Success needs both a completed task and SUCESSO in the reply text; otherwise the
			// progress is hidden and the user stays on this screen.
			if (result && response.contains("SUCESSO")) {
				Utils.apagaSemente(getApplicationContext());
				Intent intent = new Intent(getApplicationContext(),
						DesabilitadoActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so back from DesabilitadoActivity does not return
				// here.
				finish();
			}

		}

	}

	private SingletonLogin getLogin() {
		SingletonLogin login;

		// Any failure from getInstance becomes an IllegalStateException, so callers get a single
		// unchecked exception type.
		try {
			login = SingletonLogin.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Singleton Login Não configurado corretamente!!");
		}
		return login;
	}

}
