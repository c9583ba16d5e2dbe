/*
 * Shows a PDF, given by URL in the intent, inside a WebView through a hosted document viewer, with
 * a single confirm button. onCreate opens a blocking progress dialog and starts the load.
 * PdfWebViewClient dismisses the dialog when the page finishes. On a host-lookup or SSL error it
 * clears the login singleton and shows GenericErrorView with a retry listener. Back returns
 * RESULT_CANCELED, and any toolbar item just finishes.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.views.GenericErrorView;

import unnamed.AcceptTermsClickListener;
import unnamed.DeclineTermsClickListener;
import unnamed.AppLogger;
import unnamed.RetryErrorListener;

public class TermosDeUsoActivity extends BaseMenuDrawerActivity {

	private Button naoConcordoButton;
	private Button continueButton;
	private WebView webView;
	private String pdfUrl;
	private ProgressDialog progressDialog;
	private View contentView;
	private GenericErrorView errorView;

	/**
	 * Intent extra keys: titleExtra carries a string resource id (default termos_de_uso), and
	 * urlExtra carries the PDF address.
	 */
	public static String titleExtra = "title";
	public static String urlExtra = "url_pdf";

	/**
	 * Static accessors let the button and retry listeners reach the web view and error view.
	 */
	public static WebView getWebView(TermosDeUsoActivity activity) {
		return activity.webView;
	}

	public static GenericErrorView getErrorView(TermosDeUsoActivity termosDeUsoActivity) {
		return termosDeUsoActivity.errorView;
	}

	private class PdfWebViewClient extends WebViewClient {
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only host-lookup failures are handled; other error codes leave the page and any
			// progress dialog as they are.
			if (errorCode == ERROR_HOST_LOOKUP) {
				if (SingletonLogin.getInstance() != null) {
					SingletonLogin.setInstanceNull();
				}

				showError();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The dialog is reopened only when the field is set and not showing. onCreate sets it
			// before loading, so later page starts can reuse it.
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog = ProgressDialog.show(TermosDeUsoActivity.this,
						null, getString(R.string.aguarde), false, false);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// cancel() stops the load, so the error view replaces the page.
			handler.cancel();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}
			
			showError();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the flag is already in place when the base class's
		// onCreate runs.
		activityNeedLogin = false;

		super.onCreate(savedInstanceState);

		AppLogger.info("ITAU", "[Activity] Condições Gerais View");
		setContentView(R.layout.menulateral_activity);

		getSupportActionBar().setTitle(
				getString(getIntent().getIntExtra(titleExtra,
						R.string.termos_de_uso)));

		contentView = LayoutInflater.from(this).inflate(
				R.layout.termos_de_uso_activity, null, false);
		((ViewGroup) this.findViewById(R.id.content_frame)).addView(contentView);
		
		errorView = (GenericErrorView) findViewById(R.id.generic_error);
		naoConcordoButton = ((Button) contentView.findViewById(R.id.btNaoConcordo));
		continueButton = ((Button) contentView.findViewById(R.id.button_continuar_id));

		pdfUrl = getIntent().getStringExtra(urlExtra);

		naoConcordoButton.setOnClickListener(new DeclineTermsClickListener(this));
		continueButton.setOnClickListener(new AcceptTermsClickListener(this));

		webView = (WebView) contentView.findViewById(R.id.wvTermos);
		webView.setWebViewClient(new PdfWebViewClient());

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The PDF URL is percent-encoded so its own query characters stay inside the viewer's url
		// parameter.
		String pdfViewerUrl = "https://docs.google.com/gview?embedded=true&url="
				+ Uri.encode(pdfUrl);

		// Not cancelable, so the user waits until onPageFinished or an error handler dismisses it.
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.aguarde), false, false);
		webView.loadUrl(pdfViewerUrl);

		// Exibe apenas o botão de confirmação
		naoConcordoButton.setVisibility(View.GONE);
		continueButton.setText("ok");
		continueButton.setEnabled(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void onBackPressed() {
		// The original intent is returned with RESULT_CANCELED, so the caller can tell this back
		// press apart from the confirm button.
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}

	@Override
	public void configActionBar(ActionBar bar) {
		bar.setIcon(R.drawable.ic_action_voltar);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item, including home, finishes without setting a result.
		finish();
		return true;
	}

	private void showError() {
		errorView.setVisibility(View.VISIBLE);
		// A new RetryErrorListener is attached on each error display.
		errorView.setOnErrorListener(new RetryErrorListener(this));
	}

	@Override
	protected int getTabbarItem() {
		// Tab bar index reported to the base class for this screen.
		return 4;
	}
}
