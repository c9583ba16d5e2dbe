/*
 * Hosts a WebView that loads the page passed in the "url" extra, either as the whole screen or
 * inside the drawer's content_frame. carregarPagina configures the WebView, shows a cancelable
 * progress dialog and installs SoliciteWebViewClient. That client restarts the dialog and a 10 s
 * PageTimeoutTask timer on each page start, dismisses the dialog when a page finishes, and reveals
 * the home button on reaching doneUrl. The back key walks the web history until doneUrl is
 * reached. onDestroy cancels or dismisses the dialog and stops the timer.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;

import java.util.HashMap;
import java.util.Timer;

import unnamed.AppLogger;
import unnamed.PageTimeoutTask;
import unnamed.PageLoadCancelListener;
import unnamed.ReflectionHelper;
import unnamed.SoliciteCartaoHomeClickListener;

public class SoliciteCartaoActivity extends BaseMenuDrawerActivity {

	WebView webView;
	Button voltarHomeButton;
	private ProgressDialog progressDialog;
	final String doneUrl = "https://partners.example/vitrinemobile/?status=done";
	private String currentUrl;
	private Timer pageTimer;
	boolean openHome;
	SingletonLogin singletonLogin;
	SingletonMenu singletonMenu;

	/**
	 * Reads the field at call time, so callers see the dialog that onPageStarted may have
	 * replaced.
	 */
	public static ProgressDialog getProgressDialog(SoliciteCartaoActivity activity){
		return activity.progressDialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the drawer layout first, so content_frame exists for the non-openHome branch.
		setContentView(R.layout.menulateral_activity);
		ActionBar act = getSupportActionBar();
		act.setDisplayHomeAsUpEnabled(true);
		act.setHomeButtonEnabled(true);
		openHome = getIntent().getBooleanExtra("openHome", false);		
		this.getSupportActionBar().setTitle(getString(R.string.titulo_solicitecartao));

		// A failure is only logged, and onCreate continues with singletonLogin left null.
		try{
			singletonLogin = SingletonLogin.getInstance();
		}
		catch(Exception e){
			AppLogger.error("MeuCartaoActivity", "onCreate EXCEPTION: "+e.getMessage());
		}


		if(openHome){
			setContentView(R.layout.layout_solicitecartao);
			configActionBar(act);
		} else {
			AppLogger.info("APP", "[Activity] Solicite Cartão");
			View view = LayoutInflater.from(this).inflate(R.layout.layout_solicitecartao, null, false);
			ViewGroup vg = (ViewGroup) findViewById(R.id.content_frame);
			vg.addView(view);
		}
		// Runs after the layout is in place, so findViewById can locate the WebView and button.
		carregarPagina();
	}

	protected void carregarPagina() {
		
		HashMap<String, String> dimensions = new HashMap<String, String>();
		dimensions.put("&cd", "SoliciteCartão");
		GoogleAnalyticsUtils.sendTracker(dimensions, this);

		webView = (WebView) findViewById(R.id.solicitecartao_webview);
		voltarHomeButton = (Button) findViewById(R.id.btnVoltarHome);
		// The caller supplies the page to open through this extra.
		String url = getIntent().getStringExtra("url");

		voltarHomeButton.setOnClickListener(new SoliciteCartaoHomeClickListener(SoliciteCartaoActivity.this));		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// User agent obtido por reflexão; a causa real de uma falha é relançada
		String userAgent;
		try {
			// invoke gets a null receiver, which works only for a static method; the returned
			// object is cast to the user agent String.
			userAgent = (String) ((Class<?>) ReflectionHelper.resolve(1, new int[]{1624959555, 108436384}))
					.getMethod("\u02ca", (Class<?>[]) null).invoke(null, (Object[]) null);
		} catch (Throwable e) {
			// InvocationTargetException carries the method's own exception as its cause, and that
			// cause is rethrown. Lookup errors have no cause and are rethrown themselves. The
			// leading throw tells the compiler userAgent is always assigned after the try.
			throw SoliciteCartaoActivity.<RuntimeException>sneakyThrow(e.getCause() != null ? e.getCause() : e);
		}
		webSettings.setUserAgentString(userAgent);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// An indeterminate, cancelable dialog; cancelling it runs PageLoadCancelListener.
		progressDialog = ProgressDialog.show(SoliciteCartaoActivity.this, null, getString(R.string.aguarde), true, true, criarListenerCancelamento());
		
		// The client is installed before loadUrl, so the first load already reports start, finish
		// and errors to it.
		webView.setWebViewClient(new SoliciteWebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void configActionBar(ActionBar act) {
		if(openHome)
			act.setIcon(R.drawable.ic_action_voltar);
		else
			super.configActionBar(act);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While there is web history and the current page is not doneUrl, back navigates inside
		// the WebView. After doneUrl, back falls through to the default handling and leaves the
		// flow.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) {
				if(!doneUrl.equals(currentUrl)){
					webView.goBack();
					return true;
				}
				
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public DialogInterface.OnCancelListener criarListenerCancelamento() {
		return new PageLoadCancelListener(this);
	}

	public class SoliciteWebViewClient extends WebViewClient{
		/**
		 * Private, so only this activity creates the client.
		 */
		private SoliciteWebViewClient() {}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			
			// An exact string match; any query or fragment difference keeps the button hidden.
			if(url.equals(doneUrl)){
				voltarHomeButton.setVisibility(View.VISIBLE);
			}
			
			// Only navigations from inside the page reach this method, so currentUrl stays null
			// until the first link or redirect. Loading the URL here and returning true keeps
			// navigation in this WebView.
			currentUrl = url;
			view.loadUrl(url);
			return true;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
			// Only host-lookup failures are handled. They clear the login singleton and close the
			// screen; other errors leave the page as it is.
			if(errorCode == WebViewClient.ERROR_HOST_LOOKUP){
				if(SingletonLogin.getInstance() != null){
					SingletonLogin.setInstanceNull();
				}
				finish();
			}
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap fav) {
			// Showing a dialog after the window is gone throws BadTokenException. That and
			// IllegalArgumentException are swallowed, which also skips the timer for that page
			// start.
			try {
				// progressDialog is non-null here, because carregarPagina creates it before the
				// first load.
				if(!getProgressDialog(SoliciteCartaoActivity.this).isShowing()){
					progressDialog = ProgressDialog.show(SoliciteCartaoActivity.this, null, getString(R.string.aguarde), true, true, criarListenerCancelamento());
					}

				PageTimeoutTask timeoutTask = new PageTimeoutTask(SoliciteCartaoActivity.this);
				// Each page start replaces the previous Timer thread with its own, which fires once
				// after 10000 ms, i.e. 10 s.
				if (pageTimer != null) {
					pageTimer.cancel();
				}
				pageTimer = new java.util.Timer();
				pageTimer.schedule(timeoutTask, 10000L);
			} catch (WindowManager.BadTokenException e) {
			} catch (IllegalArgumentException e){}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Dismisses only a showing dialog; the page timer keeps its schedule.
			if(getProgressDialog(SoliciteCartaoActivity.this)!= null){
				if (getProgressDialog(SoliciteCartaoActivity.this).isShowing()) {
					getProgressDialog(SoliciteCartaoActivity.this).dismiss();
				}
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Pairs with activityStart in onStart.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onDestroy()
	{
		// cancel() also fires the OnCancelListener, so PageLoadCancelListener runs only when the
		// activity is finishing. Otherwise the dialog is dismissed silently.
		if (progressDialog != null && isFinishing())
		{
			progressDialog.cancel();
		}
		else if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		// Stops a pending timeout task from firing after the activity is destroyed.
		if (pageTimer != null)
		{
			pageTimer.cancel();
		}

		super.onDestroy();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Write To google analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports a conversion on every resume, not only the first.
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "SoliciteCartaoActivity");		
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
