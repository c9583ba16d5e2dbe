/*
 * Shows a web page from the "url" extra in a WebView with JavaScript on, covered by a cancelable
 * wait dialog while pages load. BeneficiosWebViewClient reads and replaces the activity's
 * progressDialog and dismissTimer directly: a page start shows the dialog if none is showing and
 * restarts a 10 s timer, a page finish dismisses it, and a load error makes the error view
 * visible. onDestroy cancels the timer and dismisses the dialog; the static getters expose private
 * state to code outside the class.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.views.GenericErrorView;

import java.util.Timer;

import unnamed.BeneficiosRetryListener;
import unnamed.DismissDialogTask;

/**
 * The card benefits page (extra "url") in a WebView. Opened from outside the logged area
 * (extra "openHome"), it stands alone; otherwise it goes inside the side menu. A failed load shows
 * the error view, whose retry loads the page again.
 */
public class BeneficiosActivity extends BaseMenuDrawerActivity {

	public WebView webView;
	private GenericErrorView errorView;
	private ProgressDialog progressDialog;
	/**
	 * Replaced on every page start; cancelled there and in onDestroy, so a pending task is
	 * discarded.
	 */
	private Timer dismissTimer;
	private String url;
	private boolean openHome;

	public static ProgressDialog getProgressDialog(BeneficiosActivity activity) {
		return activity.progressDialog;
	}

	public static GenericErrorView getErrorView(BeneficiosActivity activity) {
		return activity.errorView;
	}

	public static String getUrl(BeneficiosActivity activity) {
		return activity.url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		openHome = getIntent().getBooleanExtra("openHome", false);
		// The benefits page is public: reached from the login screen it needs no session.
		activityNeedLogin = !openHome;
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle(getString(R.string.beneficios));
		View content = LayoutInflater.from(this).inflate(R.layout.activity_beneficios, null, false);
		// With openHome the inflated content replaces the side-menu layout entirely; otherwise it
		// goes into content_frame. Either way the findViewById calls below find its views.
		if (openHome) {
			setContentView(content);
			configActionBar(getSupportActionBar());
		} else {
			((ViewGroup) findViewById(R.id.content_frame)).addView(content);
		}

		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.beneficios_webview);
		errorView = (GenericErrorView) findViewById(R.id.beneficios_error);
		errorView.setOnErrorListener(new BeneficiosRetryListener(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BeneficiosWebViewClient(this));
		// Indeterminate and cancelable; onPageStarted sees it showing and does not open a second
		// one for the first page.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), true, true);
		webView.loadUrl(url);
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		if (openHome) {
			actionBar.setIcon(R.drawable.ic_action_voltar);
		} else {
			super.configActionBar(actionBar);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Standing alone, any action-bar item, the back icon included, closes the screen.
		if (openHome) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the page history first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling ends the timer thread and drops its scheduled task.
		if (dismissTimer != null) {
			dismissTimer.cancel();
			dismissTimer = null;
		}
		// Dismissed here so no dialog window stays attached to the destroyed activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	public static class BeneficiosWebViewClient extends WebViewClient {

		public final BeneficiosActivity activity;

		BeneficiosWebViewClient(BeneficiosActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// A new dialog opens only when none is showing, so back-to-back page starts keep a
			// single dialog.
			if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
				activity.progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.aguarde), true, true);
			}
			// A page that takes longer than 10 s no longer blocks the screen.
			if (activity.dismissTimer != null) {
				activity.dismissTimer.cancel();
			}
			activity.dismissTimer = new Timer();
			activity.dismissTimer.schedule(new DismissDialogTask(this), 10000L);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only the error view changes here; the wait dialog is left to onPageFinished.
			activity.errorView.setVisibility(View.VISIBLE);
		}
	}
}
