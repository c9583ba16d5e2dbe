/*
 * Opens a travel-notice page in a WebView by POSTing the menu ids of the logged-in session
 * together with the requested service. Without a session it first starts LoginActivity for a
 * result, and after a successful login it relaunches itself with the same tagAvisoViagem extra.
 * montaTela reads the ids from SingletonLogin's menu. The WebViewClient keeps navigation inside
 * the view and shows a progress dialog for each page, and the Sair menu item posts a logout in the
 * background before clearing the session.
 */
package com.norlevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.norlevik.helpers.Http;
import com.norlevik.utils.Configuracao;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import org.apache.http.util.EncodingUtils;

public class AvisoViagemActivity extends Activity {
	protected String url;
	protected String strOp;
	protected String strId;
	private String id_out, op_out;
	private String url_out;
	private ProgressDialog loading;
	private SingletonLogin sLogin;
	private String action_out;
	private String params;
	protected String idUsabilidade;
	private WebView wv;
	String tagAvisoViagem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usabilidade_activity);
		
		Log.i("BANCO", "[Activity] Aviso Viagem");
		wv = (WebView) findViewById(R.id.parcelamento_webview);
		sLogin = SingletonLogin.getInstance();

		
		Intent i = getIntent(); 		
		tagAvisoViagem = i.getStringExtra("tagAvisoViagem");
		idUsabilidade = "";
		url = "";
		strOp = "";
		strId = "";
		
		url = "https://mobile.banco.example/m/menu.aspx";
		
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setUserAgentString(Configuracao.getUserAgent());
		wv.setWebViewClient(new AvisoViagemClient());
		
		// When not logged in, login is shown for a result and montaTela is not called here;
		// onActivityResult decides whether the screen is rebuilt.
		if (!Utils.isLogado(sLogin)) {
			Intent it = new Intent(getApplicationContext(), LoginActivity.class);
			it.putExtra("tagAvisoViagem", tagAvisoViagem);
			
			startActivityForResult(it, 0);
			overridePendingTransition(R.drawable.slide_from_top,
					R.drawable.style_no_animation);
		} else {
			
			// tagAvisoViagem must be non-null here. Only the three known tags set idUsabilidade;
			// any other value leaves it empty, so the POST carries an empty idServ.
			if(tagAvisoViagem.equals("AVISOVIAGEM_CADASTRO_NEW")){
				idUsabilidade = "AVISOVIAGEM_CADASTRO_NEW";
			}
			else if(tagAvisoViagem.equals("AVISOVIAGEM_CONSULTA_NEW")){
				idUsabilidade = "AVISOVIAGEM_CONSULTA_NEW";
			}
			else if(tagAvisoViagem.equals("AVISOVIAGEM_CANCELAMENTO_NEW")){
				idUsabilidade = "AVISOVIAGEM_CANCELAMENTO_NEW";
			}
			
			montaTela();
		}

	}
	
	public void montaTela() {
		// Goes through every menu entry; if several entries share the same mod, the last one wins,
		// both for the request parameters and for the logout data.
		for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
			if (sLogin.getMenu().getMenus().get(i).getMod()
					.equals("MENUUSABILIDADE")) {
				strId = sLogin.getMenu().getMenus().get(i).getIds();
				strOp = sLogin.getMenu().getMenus().get(i).getOp();
				
				params = "idApp=" + strId + "&opApp=" + strOp +"&AppCartunista=1" +"&idServ=" + idUsabilidade;
			}
			
			if (sLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")) {
				id_out = sLogin.getMenu().getMenus().get(i).getIds();
				op_out = sLogin.getMenu().getMenus().get(i).getOp();
				action_out = sLogin.getMenu().getMenus().get(i).getAction();
			}
		}
		
		// Logout address used by the Sair option, built from the action of the SAIR entry found
		// above.
		url_out = "https://internet.banco.example" + action_out;
		
		// Shown before the POST and dismissed in onPageFinished. onPageStarted shows it again for
		// each later page that starts while it is hidden.
		loading = ProgressDialog.show(this, null, getString(R.string.aguarde),
				false, false);
		
		wv.postUrl(url, EncodingUtils.getBytes(params, "UTF-8"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and leaves the screen only when there is
		// nothing left to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login a new instance is started and this one is finished, so onCreate
		// runs again with the session in place. Result codes other than OK and CANCELED leave this
		// screen open.
		if(resultCode == RESULT_OK) {
			Intent i = new Intent(getApplicationContext(), AvisoViagemActivity.class);
			i.putExtra("tagAvisoViagem", tagAvisoViagem);
			
			startActivity(i);
			finish();
			overridePendingTransition(R.drawable.slide_in_up,
					R.drawable.slide_in_down);
		} else if(resultCode == RESULT_CANCELED) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class AvisoViagemClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Reaching this menu URL closes the screen. Every other URL is loaded in the same
			// WebView and reported as handled, so links never open an outside browser.
			if (url.contains("/ItemMenu.aspx?DES_UNVL_SERV_DISI_CLIE")) {
				finish();
				return false;
			} else {
				view.loadUrl(url);
				return true;
			}
		}

		@Override
		public void onReceivedError(
				WebView view,
				int errorCode,
				String description, 
				String failingUrl) {
			// A load error, like an SSL error below, drops the whole session and closes the screen
			// with a weak-connection toast.
			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}
			finish();
			Toast.makeText(getApplicationContext(),
					getString(R.string.weak_connection), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}
			finish();
			Toast.makeText(getApplicationContext(),
					getString(R.string.weak_connection), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onPageStarted(
				WebView view,
				String url, 
				Bitmap favicon) {
			// loading is assigned in montaTela before the first load starts, so it is not null
			// once pages begin loading.
			if (!loading.isShowing()) {
				loading = ProgressDialog.show(AvisoViagemActivity.this, null,
						getString(R.string.aguarde), false, false);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.sair:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Tem certeza que deseja sair?");
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.sim),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The logout POST runs off the UI thread; the session is then cleared
							// and the screen closed back on the UI thread through runOnUiThread.
							new Thread(new Runnable() {
								public void run() {
									boolean failed = false;
									try {
										Http.postIDOPNoCache(url_out, id_out, op_out, null,
												null);
									} catch (Exception e) {
										failed = true;
										MensagemErro msgErro = new MensagemErro();
										msgErro.setErroMsg(e.getMessage());
										Utils.showAlertaGenerico(
												AvisoViagemActivity.this,
												getBaseContext(), msgErro);
										e.printStackTrace();
									}
									// Copied into a final local so the anonymous Runnable can
									// capture it. The session is cleared in every case, but the
									// screen closes only if the logout request did not throw.
									final boolean falhou = failed;
									runOnUiThread(new Runnable() {
										public void run() {
											SingletonLogin.setInstanceNull();
											if (!falhou) {
												finish();
											}
										}
									});
								}
							}).start();
						}
					});
			builder.setNegativeButton(getString(R.string.nao),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Google AdWords Converion Traking
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "000000000", "CONVERSION_LABEL",
		"AvisoViagemActivity", true);
	}
}
