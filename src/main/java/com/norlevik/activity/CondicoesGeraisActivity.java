/*
 * Shows the terms of use in a WebView with accept and decline buttons, each handled by its own
 * listener, and hides the action bar. The document is a PDF embedded through an online document
 * viewer URL, and a wait dialog covers each page load. A host lookup failure or any SSL error
 * clears the login singleton and opens the generic error screen, while back sets RESULT_CANCELED
 * with the launching intent.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;

import unnamed.AcceptTermsClickListener;
import unnamed.DeclineTermsClickListener;
import unnamed.AppLogger;

/**
 * <p>
 * Classe <b>CondicoesGeraisActivity</b>.
 * </p>
 * <p>
 * Tela de exibicao do Termo de Uso de acordo.
 * </p>
 */
public class CondicoesGeraisActivity extends BaseActivity {

	private WebView termsWebView;
	private Button acceptButton;
	private Button declineButton;
	private ProgressDialog progressDialog;

	/*
	 * (non-Javadoc)
	 * @see com.norlevik.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppLogger.info("CARDAPP", "[Activity] Condições Gerais View");

		setContentView(R.layout.condicoes_gerais_activity);

		declineButton = (Button) findViewById(R.id.btNaoConcordo);
		acceptButton = (Button) findViewById(R.id.btConcordo);

		declineButton.setOnClickListener(new DeclineTermsClickListener(this));

		acceptButton.setOnClickListener(new AcceptTermsClickListener(this));

		hideActionBar();

		termsWebView = (WebView) findViewById(R.id.wvTermos);

		termsWebView.setWebViewClient(new TermsWebViewClient());

		WebSettings webSettings = termsWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Shown before loadUrl; onPageStarted only opens a dialog when none is showing, so the
		// first page start keeps this one.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);

		// The PDF address is passed as the url parameter of the viewer, which renders the document
		// inside the page.
		termsWebView.loadUrl("http://docs.google.com/gview?embedded=true&url=https://docs.bank.example/M/mediafiles/comuns/PDF/NCVTermosDeUso.pdf");

	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	/*
	 * Volta informando resultado cancelado
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, getIntent());
	}

	private void hideActionBar() {
		getSupportActionBar().hide();
	}

	/**
	 * Call generic error alerter
	 */
	private void launchErrorActivity() {
		// Opens the shared generic error screen through BaseMenuDrawerActivity with the arguments
		// 1 and false.
		BaseMenuDrawerActivity.launchGenericErrorActivity(this,
				1, false);
	}

	private class TermsWebViewClient extends WebViewClient {

		/**
		 * Captura erro ou falha no acesso
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// Only a host lookup failure clears the login and opens the error screen; other errors
			// are ignored.
			if (errorCode == ERROR_HOST_LOOKUP) {

				if (SingletonLogin.getInstance() != null) {
					SingletonLogin.setInstanceNull();
				}

				launchErrorActivity();
			}
		}

		/**
		 * Ao iniciar download
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// If the field is ever null, this check keeps it null and no further dialog appears.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(CondicoesGeraisActivity.this, null,
						getString(R.string.aguarde), false, false);
			}
		}

		/**
		 * Ao finalizar download
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		/**
		 * Captura erro de SSL
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancels the load on any SSL error, then clears the dialog and the login and opens
			// the error screen, the same as a host lookup failure.
			handler.cancel();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}

			launchErrorActivity();
		}
	}
}
