/*
 * Shows the invoice page in a WebView once a login session exists. onCreate sets up the view, then
 * either sends the user to LoginActivity or calls loadFatura, which reads the login menu entries
 * to build the form POSTed to the bank page. The inner web client keeps all navigation inside the
 * same WebView and shows or hides the progress dialog around each page load. On host-lookup or SSL
 * failures it clears the shared SingletonLogin and shows the retry error view. A successful login
 * result restarts this activity, and a restart with no login instance sends the user back to
 * login.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

import unnamed.NovaFaturaRetryListener;
import unnamed.ReflectionHelper;

public class NovaFaturaActivity extends BaseMenuDrawerActivity {

	private WebView webView;
	protected String bankUrl;
	SingletonMenu menu;
	protected String sessionToken;
	private String sairUrl;
	private String postData;
	protected String menuOp;
	protected String menuIds;
	private String sairIds;
	private String sairOp;
	private String sairAction;
	private SingletonLogin login;
	private ProgressDialog progressDialog;
	protected String sessionKey;
	private GenericErrorView errorView;
	protected String pendingMessage;
	private String pendingData;

	public static GenericErrorView getErrorView(NovaFaturaActivity nfa) {
		return nfa.errorView;
	}

	/**
	 * Used by the inner web client to reach the WebView through the outer instance.
	 */
	public static WebView getWebView(NovaFaturaActivity nfa) {
		return nfa.webView;
	}

    private String spareText;
    protected String lastUrl;
    protected String sairIdsBackup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        View layout = LayoutInflater.from(this).inflate(R.layout.layout_nova_fatura, null,
                false);
        ViewGroup frameLayout = (ViewGroup) this.findViewById(R.id.content_frame);
        frameLayout.addView(layout);

        Log.i("BANKAPP", "[Activity] Referidas / Listadas");
        getSupportActionBar().setTitle(getString(R.string.titulo_consulta_lancamentos));

        errorView = (GenericErrorView) findViewById(R.id.generic_error);
        // If getInstance throws, login stays null, and the login check at the end of onCreate
        // receives that null.
        try {
            login = SingletonLogin.getInstance();
        } catch (Exception e) {
            Log.e("NovaFaturaActivity", "onCreate EXCEPTION: " + e.getMessage());
        }

        menu = SingletonMenu.getInstance();
        webView = (WebView) findViewById(R.id.nova_fatura_webview);

        bankUrl = "";
        menuOp = "";
        menuIds = "";
        bankUrl = "https://online.bank.example/vsnet/wap2/mobile.asp";
        sairUrl = "https://portal.bank.example/" + sairAction;

        WebSettings settings = webView.getSettings();
        // JavaScript must stay enabled because onPageFinished injects javascript: URLs to hide
        // page elements.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // the user agent comes from a static method of a class resolved at runtime
        String userAgentString;
        // Any failure here, including an InvocationTargetException wrapping the real error, is
        // unwrapped to its cause and rethrown unchecked, so onCreate stops rather than go on
        // without a user agent.
        try {
            userAgentString = (String) ((Class) ReflectionHelper.resolveClass(1,
                    new int[]{1624959555, 108436384})).getMethod("\u02ca", null).invoke(null, null);
        } catch (Throwable e) {
            throw NovaFaturaActivity.<RuntimeException>sneakyThrow(e.getCause() != null ? e.getCause() : e);
        }
        settings.setUserAgentString(userAgentString);

        webView.setWebViewClient(new NovaFaturaWebClient());

        // The login screen is opened when the user is not logged in or the service session has
        // expired; only otherwise is the invoice loaded directly.
        if (!Utils.isLogado(login) || ApplicationGeral.serviceSessionHasExpired()) {
            openLogin();
        } else {
            loadFatura();
        }

    }

	protected void openLogin() {
		// Request code 0; onActivityResult looks only at the result code.
		startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
		overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
	}


	protected void loadFatura() {

        String tracker;
        Tracker easyTracker = null;

        // Only the tracker id depends on the ApplicationGeral flag; both branches send the same
        // screen-name hit.
        if (ApplicationGeral.getInstance().isHipercard()) {
            tracker = "UA-XXXXXXXX-1";
            easyTracker = GoogleAnalytics.getInstance(this).getTracker(tracker);
        } else {
            tracker = "UA-XXXXXXXX-2";
            easyTracker = GoogleAnalytics.getInstance(this).getTracker(tracker);
        }

        Map<String, String> siteNfaTracking = new HashMap<String, String>();
        // "&cd" is the screen-name field of an Analytics hit map.
        siteNfaTracking.put("&cd", "NovaFaturaActivity");

        easyTracker.send(siteNfaTracking);

		// Every menu entry is checked against both modules, so if a module appears twice the last
		// match wins. Example: ids "7" and op "2" give postData
		// "idApp=7&opApp=2&AppCartunista=1&idServ=FATURA_API".
		for (int j = 0; j < login.getMenu().getMenus().size(); j++) {
			if (login.getMenu().getMenus().get(j).getMod()
					.equals("MENUUSABILIDADE")) {
				this.menuIds = login.getMenu().getMenus().get(j).getIds();
				this.menuOp = login.getMenu().getMenus().get(j).getOp();

				this.postData = "idApp=" + menuIds + "&opApp=" + menuOp
						+ "&AppCartunista=1&idServ=FATURA_API";

			}
			if (login.getMenu().getMenus().get(j).getMod().equals("SAIR")) {
				this.sairIds = login.getMenu().getMenus().get(j).getIds();
				this.sairOp = login.getMenu().getMenus().get(j).getOp();
				this.sairAction = login.getMenu().getMenus().get(j).getAction();
			}

		}
		// The dialog cannot be cancelled. onPageFinished hides it, onPageStarted shows it again,
		// and it is dismissed only in onDestroy.
		progressDialog = ProgressDialog
				.show(this, null, getString(R.string.aguarde), false, false);
		// The form body is sent as UTF-8 bytes in a POST to bankUrl.
		webView.postUrl(bankUrl, EncodingUtils.getBytes(postData, "UTF-8"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only when there is none does the default key
		// handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class NovaFaturaWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("CARDAPP", "URL: " + url);
		    // Every link is loaded into the same WebView, and returning true tells the WebView the
		    // app handled the navigation.
		    NovaFaturaActivity.getWebView(NovaFaturaActivity.this).loadUrl(url);
		    return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			// Only host-lookup failures are handled; other error codes leave the WebView's own
			// error page in place.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {

				if (SingletonLogin.getInstance() != null) {
					// Clearing the singleton makes onRestart send the user to login the next time
					// the activity comes back.
					SingletonLogin.setInstanceNull();
				}
				showErrorView();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// On the service-unavailable page, each script hides the elements whose id contains
			// the given fragment. The call can come before the function body because JavaScript
			// hoists function declarations.
			if (url.contains("ServicoIndisponivel.aspx")) {
				getWebView(NovaFaturaActivity.this)
						.loadUrl(
								"javascript:hideBackButton();function hideBackButton(){ var list=document.getElementsByTagName(\"td\"); for(i = 0; i < list.length; i++){ if(list[i].id.indexOf(\"ctl00_ContentPlaceHolder1_tdVoltar\") != -1) { list[i].style.visibility=\"hidden\"; }}}");
				getWebView(NovaFaturaActivity.this)
						.loadUrl(
								"javascript:hideConfigButton();function hideConfigButton(){ var list=document.getElementsByTagName(\"table\"); for(i = 0; i < list.length; i++){ if(list[i].id.indexOf(\"ctl00_UCDefinicaoTecnologiaUsuario1_TbDefTecnoUsuarioB\") != -1) { list[i].style.visibility=\"hidden\"; }}}");
				getWebView(NovaFaturaActivity.this)
						.loadUrl(
								"javascript:hideAccessButton();function hideAccessButton(){ var list=document.getElementsByTagName(\"table\"); for(i = 0; i < list.length; i++){ if(list[i].id.indexOf(\"TbDefTecnoUsuario2\") != -1) { list[i].style.visibility=\"hidden\"; }}}");
			}
			if (progressDialog != null) {
				// hide rather than dismiss, so onPageStarted can show the same dialog again.
				progressDialog.hide();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// cancel stops the page from loading on any certificate error; then the same reset as
			// for a host-lookup failure follows.
			handler.cancel();
			if (SingletonLogin.getInstance() != null) {
				SingletonLogin.setInstanceNull();
			}
			showErrorView();
			progressDialog.hide();

		}

	}

	private void showErrorView() {
		errorView.setVisibility(android.view.View.VISIBLE);
		errorView
				.setOnErrorListener(new NovaFaturaRetryListener(
						 this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// RESULT_OK starts a fresh instance and finishes this one, so onCreate checks the login
		// again and loads the invoice. RESULT_CANCELED just closes the screen, and other codes are
		// ignored.
		if (resultCode == RESULT_OK) {
			startActivity(new Intent(getApplicationContext(),
					NovaFaturaActivity.class));
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        // A null instance means the session was cleared, for example by the error paths in the web
        // client.
        if (SingletonLogin.getInstance() == null) {

            startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
            finish();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			// Dismissing here keeps the dialog's window from outliving the activity.
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	// rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is rethrown unchanged. The
		// declared return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

}
