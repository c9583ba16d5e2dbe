/*
 * Shows a purchase confirmation screen inside the drawer layout, using a WebView. onCreate sets up
 * the WebView and either opens login or calls loadReferidas. loadReferidas reads menu entries from
 * the login singleton to build the POST body and save URL, then starts SendReferidaTask. That task
 * may post the notification's item id in the background, then POSTs postData to postUrl in the
 * WebView. PageWebViewClient keeps the progress dialog in step with page loads and handles the
 * iToken page, whose HTML comes back through the HTMLOUT bridge and may start EnviaItokenRunnable.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.daldadex.profilemanager.Helper;
import com.norlevik.helpers.Http;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

import unnamed.ConfirmacaoCompraErrorListener;
import unnamed.EnviaItokenRunnable;
import unnamed.ErrorLogger;
import unnamed.HideLoadingRunnable;
import unnamed.ReflectionHelper;

public class ConfirmacaoCompraActivity extends BaseMenuDrawerActivity{

	private SingletonLogin login;
	private WebView webView;
	private ImageView screenshotView;
	private LinearLayout avisoItokenLayout;
	private LinearLayout backgroundItokenLayout;
	protected String servicoId;
	/**
	 * Form body posted to postUrl; built in loadReferidas from the MENUUSABILIDADE menu entry, and
	 * left null if no entry has that mod.
	 */
	private String postData;
	protected String postUrl;
	protected String menuIds;
	protected String menuOp;
	private String sairAction;
	protected String salvarAction;
	protected String salvarIds;
	protected String salvarOp;
	private String sairIds;
	private String sairOp;

	/**
	 * Gates WebView history navigation in onKeyDown; cleared whenever a TipoDispositivoApp.aspx
	 * URL is requested.
	 */
	private boolean backEnabled;
	/**
	 * Set once the iToken page finishes with device status "01"; from then on each finished
	 * non-iToken page schedules a delayed dismiss.
	 */
	private boolean itokenLoaded;
	private GenericErrorView errorView;
	SingletonMenu menu; 
	/**
	 * Last six characters of the stored "referida_id" preference, sent as the task id when the
	 * screen comes from a notification.
	 */
	private String referidaId;
	
	protected String targetUrl;
	private String homeUrl; 
	private ProgressDialog progressDialog; 
	/**
	 * Created lazily in onPageFinished and cancelled in onDestroy, so no scheduled dismiss runs
	 * after the activity is gone.
	 */
	private Timer dismissTimer;
	/**
	 * Intent extra "tagConfirmacao"; "CONFIRMACAO_PUSH" marks a notification open, and the value
	 * is passed on again when the screen restarts after login.
	 */
	private String confirmacaoTag;
	private static final String TAG = ConfirmacaoCompraActivity.class.getSimpleName();
	/**
	 * Matched by substring against URLs to detect the iToken step.
	 */
	private static final String ITOKEN_PAGE_NAME = "iTokenAplicativoApp.aspx";
	
	

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		// infla layout filho que sera adicionado 
		LayoutInflater inflater = LayoutInflater.from(this);						
		// Inflated without a parent and added to the drawer's content frame, so the drawer layout
		// stays the root view.
		View conteudo = inflater.inflate(R.layout.layout_confirmacaocompra, null, false);
		ViewGroup framecontent = (ViewGroup) this.findViewById(R.id.content_frame);		
		framecontent.addView(conteudo);
		
		Log.i("BANCO","[Activity] Referidas / Listadas");
		getSupportActionBar().setTitle(getString(R.string.titulo_confirmacao_compra));

		errorView = (GenericErrorView) findViewById(R.id.generic_error);

		// If getInstance throws, login stays null and that null is what the isLogado check below
		// receives.
		try {
			login = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("ConfirmacaoCompraActivity", "onCreate EXCEPTION: " + e.getMessage());
		}
		menu = SingletonMenu.getInstance();

		webView = (WebView) findViewById(R.id.confirmacao_compra_webview);
		
		screenshotView = (ImageView) findViewById(R.id.ivScreenshot);
		
		avisoItokenLayout = (LinearLayout) findViewById(R.id.aviso_itoken);
		
		backgroundItokenLayout = (LinearLayout) findViewById(R.id.background_itoken);

		servicoId = "";
		postUrl = "";
		menuOp = "";
		menuIds = "";
		backEnabled = false;
		itokenLoaded = false;
		
		confirmacaoTag = getIntent().getStringExtra("tagConfirmacao");
		
		postUrl = "https://portal.bank.example/vsnet/wap2/mobile.asp";
		homeUrl = "https" + "://" + "ww70" + ".bank.example/" + this.sairAction;	
		
		WebSettings settings = webView.getSettings();
		
		settings.setJavaScriptEnabled(true);

		// permite que abra nova janela
		settings.setJavaScriptCanOpenWindowsAutomatically(true); 
		
		
		// Hipercard user agent joins the app version name with the http.agent system property,
		// e.g. version "5.1" gives "AppCardbrandCDroid/Ver=5.1 AndroidOS=" plus that property. If
		// the lookup fails, the missing parts stay empty strings.
		if( ApplicationGeral.getInstance().isHipercard() ){
			String userAgent = "";
			
			String strAnd = "";
			try
			{
				userAgent = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				strAnd =  System.getProperty("http.agent");
			}
			catch (Exception e)
			{
				Log.e(
						ConfirmacaoCompraActivity.class.getSimpleName(),
						e.getMessage());
			}
			
			settings
					.setUserAgentString(String.format(
							"AppCardbrandCDroid/Ver=%s AndroidOS=%s",
							userAgent, strAnd));
		}
		else{
			// Otherwise the user agent comes from a static no-argument method called by reflection
			// on a class resolved by ReflectionHelper; any failure aborts onCreate with the
			// underlying cause.
			String userAgent;
			try {
				Class sComaRes = (Class)
						ReflectionHelper.resolveClass(
										1,
										new int[]{1624959555, 108436384});
				userAgent = (String) sComaRes.getMethod("\u02ca", (Class[]) null)
						.invoke(null, (Object[]) null);
			} catch (Throwable e) {
				// Reflective invoke wraps failures, so the underlying cause is rethrown unchecked,
				// or the failure itself when it has no cause.
				throw rethrow(e.getCause() != null ? e.getCause() : e);
			}
			settings.setUserAgentString(userAgent);
		} 
		
		webView.setWebViewClient(new PageWebViewClient());
		// Exposes HtmlInterface to page JavaScript as the global HTMLOUT, which onPageFinished
		// calls to send the iToken page's HTML back.
		webView.addJavascriptInterface(new HtmlInterface(), "HTMLOUT");

		// Without a valid login, or once the service session has expired, only LoginActivity is
		// opened and no content loads; onActivityResult then restarts or closes this screen.
		if (!Utils.isLogado(login) || ApplicationGeral.serviceSessionHasExpired()) {
			openLogin();
		} else {
			servicoId = "QF10_REFERIDAS_LISTADAS"; 

			if (confirmacaoTag.equals("CONFIRMACAO_PUSH")) {
				Log.i(TAG, "Confirmação de compra via notificação!");

				String param = PrefUtils.getString(getBaseContext(), "referida_id");

				// Keeps only the last six characters, e.g. "ABC123456789" becomes "456789"; a null
				// or empty preference leaves referidaId null.
				if (param != null && !param.equals("")) 
					referidaId = param.substring(param.length() - 6);
				
			}

			// Cleared before loading so a later open that is not from a notification does not
			// reuse the id.
			PrefUtils.setString(getBaseContext(), "referida_id", "");
			loadReferidas();
		}
		
		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Confirmação de Compra");

	}

	protected void openLogin() {
		startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
		overridePendingTransition(R.anim.slide_from_top, R.anim.style_no_animation);
	}

	/**
	 * Sends a screen hit, collects request values from the menu, shows a blocking dialog and
	 * starts the background task.
	 */
	protected void loadReferidas() {
		Tracker tracker;
		if( ApplicationGeral.getInstance().isHipercard() ){
			tracker = GoogleAnalytics.getInstance(this)
					.getTracker("UA-00000000-19");
		}
		else{
			tracker = GoogleAnalytics.getInstance(this)
					.getTracker("UA-00000000-11");
		}

		Map<String, String> hitParameters = new HashMap<String, String>();
		hitParameters.put("&cd", "ConfirmaçãoDeCompra");
		tracker.send(hitParameters);
		
		// Three mods are recognised: MENUUSABILIDADE gives the id and op for postData,
		// SALVARATRIBUTO gives the save request's id, op and action, and SAIR gives the exit
		// values. When entries repeat a mod, the last one wins.
		for (int i = 0; i < login.getMenu().getMenus().size(); i++) {
			if (login.getMenu().getMenus().get(i)
					.getMod().equals("MENUUSABILIDADE")) {
				menuIds = login.getMenu().getMenus().get(i)
						.getIds();
				menuOp = login.getMenu().getMenus().get(i)
						.getOp();
								
				if( ApplicationGeral.getInstance().isHipercard() ){
					// Example: ids "12" and op "7" give
					// "idApp=12&opApp=7&AppCartunista=1&idServ=QF10_REFERIDAS_LISTADAS", with
					// "&AppName=Cardbrand" appended for Hipercard.
					postData = "idApp=" + menuIds + "&opApp=" + menuOp
							+ "&AppCartunista=1" + "&idServ=" + servicoId
							+ "&AppName=Cardbrand";
				}else{
					postData = "idApp=" + menuIds + "&opApp=" + menuOp
							+ "&AppCartunista=1" + "&idServ=" + servicoId;
				}
			}
			if (login.getMenu().getMenus().get(i)
					.getMod().equals("SALVARATRIBUTO")) {
				salvarIds = login.getMenu().getMenus().get(i)
						.getIds();
				salvarOp = login.getMenu().getMenus().get(i)
						.getOp();
				salvarAction = login.getMenu().getMenus().get(i)
						.getAction();
			}
			if (login.getMenu().getMenus().get(i)
					.getMod().equals("SAIR")) {
				sairIds = login.getMenu().getMenus().get(i)
						.getIds();
				sairOp = login.getMenu().getMenus().get(i)
						.getOp();
				sairAction = login.getMenu().getMenus().get(i)
						.getAction();
			}
		}
				
		targetUrl = "https" + "://" + "ww70" + ".bank.example/" + this.salvarAction;
		
		// Not cancelable; PageWebViewClient dismisses it when pages finish, or after the delayed
		// dismiss.
		progressDialog = ProgressDialog.show(this, null,
				getString(R.string.aguarde), false, false);
		
		new SendReferidaTask().execute("");
	}
	
	/**
	 * The save request runs off the UI thread, and the WebView POST starts only in onPostExecute,
	 * so the page loads after that request has finished or failed.
	 */
	class SendReferidaTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return sendReferida(params);
		}

		@Override
		protected void onPostExecute(String result) {
			postToWebView(result);
		}

		/**
		 * Posts ID_TAREFA_REFERIDAS with referidaId only for notification opens. Errors are logged
		 * and never shown, and the result is always null, which postToWebView ignores.
		 */
		protected String sendReferida(String... urls) {
			if (confirmacaoTag.equals("CONFIRMACAO_PUSH")) {
				String[] extras = new String[] { "ID_TAREFA_REFERIDAS", referidaId };
				try {
					Http.postIDOPNoCache(targetUrl, salvarIds, salvarOp, extras);
				} catch (IOException e) {
					Log.e(getTag(), e.getMessage(), e);
				} catch (Exception e) {
					ErrorLogger.logError("Erro ao carregar dados na confirmação de compra", e);
				}
			}
			return null;
		}
		
		protected void postToWebView(String result) {
			webView.postUrl(postUrl, EncodingUtils.getBytes(postData, "UTF-8"));
		}
	}

	/**
	 * Runs on the Timer's thread, so hiding the loading views is handed to the UI thread; the
	 * activity field gives HideLoadingRunnable the outer instance.
	 */
	public class DelayedDismissTask extends TimerTask {
		public final ConfirmacaoCompraActivity activity = ConfirmacaoCompraActivity.this;
		DelayedDismissTask() {
		}

		@Override
		public void run() {
			runOnUiThread(new HideLoadingRunnable(DelayedDismissTask.this));
		}
	}

	private class PageWebViewClient extends WebViewClient {
		/**
		 * Every URL is loaded in this same WebView and true is returned, so navigation never
		 * leaves the screen. Before the iToken page loads, the WebView's current contents are
		 * drawn into a bitmap of its size and shown in screenshotView.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("TipoDispositivoApp.aspx"))
				backEnabled = false;
			
			if (url.contains(ITOKEN_PAGE_NAME)) {
				Bitmap bitmap = Bitmap.createBitmap(getWebView(ConfirmacaoCompraActivity.this).getWidth(),
						getWebView(ConfirmacaoCompraActivity.this).getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				getWebView(ConfirmacaoCompraActivity.this).draw(canvas);
				screenshotView.setImageBitmap(bitmap);
			}
				
			Log.i(getTag(), "URL: " + url);
			
			getWebView(ConfirmacaoCompraActivity.this).loadUrl(url);
			
			return true;
		}

		/**
		 * Only host-lookup failures are handled: the login singleton is cleared, which makes
		 * onRestart require a new login, and the error view is shown. Other error codes are
		 * ignored.
		 */
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				if (SingletonLogin.getInstance() != null)
					SingletonLogin.setInstanceNull();
				
				showErrorView();
			}
		}
		
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i("BANCO","onPageStarted - URL: " + url);
			
			// Reopens the dialog only if one was created before and is now hidden; while
			// progressDialog is null nothing is shown.
			if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(ConfirmacaoCompraActivity.this, null,
							getString(R.string.aguarde), false, false);
			}

			// With device status "01", the iToken warning and its background appear as soon as the
			// page starts loading.
			if (url.contains(ITOKEN_PAGE_NAME)) {
				if(login.getMenu().statusDispositivo.equals("01")){					
					getAvisoItokenLayout(ConfirmacaoCompraActivity.this).setVisibility(View.VISIBLE);
					getBackgroundItokenLayout(ConfirmacaoCompraActivity.this).setVisibility(View.VISIBLE);
				}
			}
		}
		
		public void onPageFinished(WebView view, String url) {			
			// On the unavailable-service page, three scripts hide the back button cell and two
			// tables whose ids contain the given substrings.
			if(url.contains("ServicoIndisponivel.aspx")) {
				getWebView(ConfirmacaoCompraActivity.this).loadUrl("javascript:hideBackButton();"
						+"function hideBackButton(){ var list=document.getElementsByTagName(\"td\"); for(i = 0; i < list.length; i++){"
						+" if(list[i].id.indexOf(\"ctl00_ContentPlaceHolder1_tdVoltar\") != -1)"
						+" { list[i].style.visibility=\"hidden\"; }}}");
				
				getWebView(ConfirmacaoCompraActivity.this).loadUrl("javascript:hideConfigButton();"
						+"function hideConfigButton(){ var list=document.getElementsByTagName(\"table\"); for(i = 0; i < list.length; i++){"
						+" if(list[i].id.indexOf(\"ctl00_UCDefinicaoTecnologiaUsuario1_TbDefTecnoUsuarioB\") != -1)"
						+" { list[i].style.visibility=\"hidden\"; }}}");
				
				getWebView(ConfirmacaoCompraActivity.this).loadUrl("javascript:hideAccessButton();"
						+"function hideAccessButton(){ var list=document.getElementsByTagName(\"table\"); for(i = 0; i < list.length; i++){"
						+" if(list[i].id.indexOf(\"TbDefTecnoUsuario2\") != -1)"
						+" { list[i].style.visibility=\"hidden\"; }}}");				
			}
			
			// After the iToken page has loaded, each later non-iToken page hides the loading views
			// 3000 ms later, reusing one Timer for every schedule.
			if (itokenLoaded && url.contains(ITOKEN_PAGE_NAME) == false) {
				if (dismissTimer == null)
					dismissTimer = new Timer();
				dismissTimer.schedule(new DelayedDismissTask(), 3000);
			}
						
			// On the iToken page with status "01", the dialog stays open and the page HTML goes to
			// HTMLOUT.showHTML; in every other case the dialog is dismissed here.
			if (url.contains(ITOKEN_PAGE_NAME)) {
				if(login.getMenu().statusDispositivo.equals("01")){
					itokenLoaded = true;
					getWebView(ConfirmacaoCompraActivity.this).loadUrl("javascript:HTMLOUT.showHTML(document.documentElement.innerHTML);");
				} else {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
				
		}

		/**
		 * SSL errors always cancel the load. The dialog is closed, login is cleared and the error
		 * view is shown, as for host-lookup failures.
		 */
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			if (SingletonLogin.getInstance() != null)
				SingletonLogin.setInstanceNull();
			
			showErrorView();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through WebView history only when backEnabled is set and history exists;
		// otherwise the default handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && backEnabled) {
			webView.goBack();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static accessors let code outside the class reach private fields; each returns the field as
	 * it is, null included.
	 */
	public static GenericErrorView getErrorView(ConfirmacaoCompraActivity activity) {
		return activity.errorView != null ? activity.errorView : null;
	}

	public static LinearLayout getAvisoItokenLayout(ConfirmacaoCompraActivity activity) {
		return activity.avisoItokenLayout != null ? activity.avisoItokenLayout : null;
	}
	
	public static LinearLayout getBackgroundItokenLayout(ConfirmacaoCompraActivity activity) {
		return activity.backgroundItokenLayout != null ? activity.backgroundItokenLayout : null;
	}
	
	public static WebView getWebView(ConfirmacaoCompraActivity activity) {
		return activity.webView != null ? activity.webView : null;
	}
	
	public static String getTag() {
		return TAG;
	}

	public static String getTokenValue(ConfirmacaoCompraActivity activity) {
		return activity.generateTokenValue();
	}
	
	/**
	 * Shows the error view and installs a new listener bound to this activity on each call.
	 */
	private void showErrorView() {
		errorView.setVisibility(View.VISIBLE);

		errorView.setOnErrorListener(new ConfirmacaoCompraErrorListener(this));
	}

	/**
	 * After a successful login, a fresh instance starts with the same tag and this one finishes,
	 * so onCreate runs again with the new session. A cancelled login closes the screen; other
	 * result codes do nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Intent iConfirmacao = new Intent(getApplicationContext(),ConfirmacaoCompraActivity.class);
			iConfirmacao.putExtra("tagConfirmacao", confirmacaoTag);
			startActivity(iConfirmacao);
			finish();
			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_in_down);
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (dismissTimer != null) {
			dismissTimer.cancel();
			dismissTimer = null;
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

protected void onRestart() {
	
	super.onRestart();
	
	// If the login singleton was cleared, for example by the error handlers, login opens and this
	// activity finishes at once, so it never receives that result.
	if(SingletonLogin.getInstance() == null)  {

		startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
		finish();
		
	}

}

@Override
protected void onResume() {
	super.onResume();
	this.setMainScreen(false);

	//AdWords
	AdWordsConversionReporter.reportWithConversionId(this.getApplicationContext(),
		      "000000000", "CONVERSION_LABEL", "ReferidasListadasActivity",true);
}

/**
 * Page JavaScript calls this object on a WebView thread, not the UI thread, so the UI work is
 * posted through runOnUiThread.
 */
public class HtmlInterface {
	public final ConfirmacaoCompraActivity activity = ConfirmacaoCompraActivity.this;

	HtmlInterface() {
	}

    @android.webkit.JavascriptInterface
    public void showHTML(String contents) {
        if (contents != null) {
			// Only HTML containing "EnviaItokenApp = 'S'" starts EnviaItokenRunnable; null or
			// other contents do nothing.
			if (contents.contains("EnviaItokenApp = 'S'")) {
				ConfirmacaoCompraActivity.this.runOnUiThread(new EnviaItokenRunnable(this));
			}
		}
    }
}

/**
 * Runs Helper in a fixed order: init with context, read the core string, load the stored seed,
 * verify it, draw random tokens, read the first entry and compute the result from that entry and
 * the first token. Verification exceptions are swallowed, so generation continues; an empty token
 * list makes get(0) throw.
 */
private String generateTokenValue()
{
	Log.d("BANCO","Gerando Valor de Token");
	Helper.setContextAndInit(this);
	Helper.getCoreString();
	String seed = Utils.carregaSemente(this);
	try
	{
		Helper.verifyData(seed, "".getBytes());
	}
	catch (Exception e)
	{	}
	List<String> randomTokens = Helper.generateRandomTokens();
	String randomToken = randomTokens.get(0);
	String firstEntry = Helper.readFirstEntry();
	return Helper.getCoreResult(firstEntry, randomToken.getBytes()).getTokenString();
}

// Throws the given exception without declaring it
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	throw (T) thrown;
}
	
}
