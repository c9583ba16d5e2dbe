/*
 * Hosts the support chat inside the side-menu shell. onCreate adds the chat layout to the content
 * frame, sends users without a valid session to login, and otherwise opens either the native chat
 * or a WebView. The WebView is reused from an application-wide slot when one is stored; otherwise
 * a new one POSTs session parameters to the chat home and is saved to that slot once the
 * attendance page finishes loading. The inner WebViewClient manages the loading dialog,
 * host-lookup errors, the closed-chat URL and an exit page, while back and home ask for
 * confirmation before closing.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import org.apache.http.util.EncodingUtils;

import unnamed.ChatErrorRetryListener;
import unnamed.CloseChatRunnable;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

public class ChatActivity extends BaseMenuDrawerActivity {

	/**
	 * A finished load of exactly this URL stores the WebView in the application slot for reuse.
	 */
	private static final String CHAT_URL = "https://ww2.westbank.example/ChatMobile/Atendimento/Index";
	
	private FrameLayout chatContainer;
	private WebView chatWebView;
	private GenericErrorView errorView;
	private boolean openedFromHome;
	/**
	 * Stays null when getInstance throws in onCreate.
	 */
	SingletonLogin loginSingleton;
	/**
	 * Shared by initChatWebView and onPageStarted so that at most one dialog is tracked, which
	 * onPageFinished then dismisses.
	 */
	private ProgressDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setEnableChatIconOnActionBar(true);
		this.setContentView(R.layout.menulateral_activity);
		getSupportActionBar().setTitle("");
		LayoutInflater inflate = LayoutInflater.from(this);

		// Inflated without a parent and added to content_frame further down.
		View chatView = inflate.inflate(R.layout.chat_activity, null,false);

		ViewGroup group = (ViewGroup) findViewById(R.id.content_frame);
		View view = inflate.inflate(R.layout.chat_action_bar, null);
		getSupportActionBar().setCustomView(view);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		group.addView(chatView);
		openedFromHome = getIntent().getBooleanExtra("openHome",false);
		try {
			this.loginSingleton = SingletonLogin.getInstance();
		} catch (Exception e) {
			AppLogger.error("ChatActivity", "onCreate EXCEPTION: " + e.getMessage());
		}
		
		// The session check runs before any chat setup, so for users sent to login, chatContainer,
		// chatWebView and errorView are never set.
		if ( !Utils.isLogado(loginSingleton) || ApplicationGeral.serviceSessionHasExpired()){
			openLogin();
		}
		else {
			if(habilitaChatNativo()) {
				abrirChat();
			} else {
				// Must run before addErrorView, because it assigns chatContainer, the view the
				// error view is added to.
				initChatWebView();
				this.addErrorView();
			}
		}

		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Chat");
	}

	private void addErrorView() {
		errorView = new GenericErrorView(this);
		errorView.setVisibility(View.GONE);
		// The error view fills the container and stays hidden until showErrorView makes it
		// visible.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);

		errorView.setLayoutParams(params);
		this.chatContainer.addView(errorView);
		
	}

	

	@Override
	protected void onDestroy() {
		// Detaching the WebView from this activity's container lets a later ChatActivity attach
		// the same instance when it is held in the application slot.
		if (chatContainer != null && chatWebView!= null) {
			this.chatContainer.removeView(chatWebView); 
		}
		this.chatWebView = null;
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			// With no session the user goes to login and this activity closes.
			if (SingletonLogin.getInstance() == null) {
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
				finish();
			}
		} catch (Exception e) {
			// On any exception the session singleton is cleared and the activity closes.
			SingletonLogin.setInstanceNull();
			finish();
			AppLogger.logStackTrace(e);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setMainScreen(false);
		//GOOGLE ADWORDS HOOK
		AdWordsUtils.reportWithConversionId(this.getApplicationContext(), "ChatActivity");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Runs after super has built the menu, so the chat buttons it hides already exist.
		esconderBotoesChat();
		return result;
	}

	private byte[] buildChatPostData() {
		// Fixed value sent unchanged as the Parametros field.
		String parametros = "F0A58253B19DED20944993761A3BF405A0826305C8A9355537FB626E827FD819A9F5286B79213F99F954625FF29F7C12ECFBB7AFEF50902440399D5842DC9B603125C88D13482D09";
		// Characters 4 to 31 of the first menu's ids become the session id, so ids must be at
		// least 32 characters long or substring throws; a 40-character ids value gives its 28
		// characters after the first four.
		String idsessao = SingletonLogin.getInstance().getMenu().getMenus().get(0).getIds().substring(4, 32);
		// The app name is chosen from the application flags, with Hipercard checked first, then
		// Credicard, and the default last.
		String versao = ApplicationGeral.getInstance().isHipercard() ? "Northpay" : (ApplicationGeral.getInstance().isCredicard() ? "Southpay" : "Westpay");
		return EncodingUtils.getBytes(String.format("Parametros=%s&IDSession=%s&NomeApp=%s", parametros, idsessao, versao), "UTF-8");
	}
	@SuppressLint("NewApi")
	private void initChatWebView() {
		try {
			AppLogger.debug("WESTBANK", "FillActivity");
			
			chatWebView = ApplicationGeral.getInstance().getWebViewChat();
			// A null slot means there is no chat to reuse, so a new WebView is built and logged in
			// from scratch.
			if(chatWebView==null){
				loadingDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
				chatWebView = new WebView(this);
				byte[] postData = buildChatPostData();
				WebSettings settings = this.chatWebView.getSettings();
				this.chatWebView.setWebViewClient(new ChatWebViewClient());
				// Remote debugging is switched on only on KitKat or later and only when the app is
				// built as debuggable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
					// turn on debugging
					WebView.setWebContentsDebuggingEnabled(true);
				}
				settings.setJavaScriptEnabled(true);
				// the user agent comes from a class resolved at runtime
				String userAgent;
				try {
					userAgent = (String) ((Class) ReflectionHelper.lookupClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", null).invoke(null, null);
				} catch (Throwable e) {
					// Reflection wraps exceptions thrown by the target method, so the cause is
					// unwrapped and rethrown when one exists.
					throw e.getCause() != null ? e.getCause() : e;
				}
				settings.setUserAgentString(userAgent);
				settings.setJavaScriptCanOpenWindowsAutomatically(true);

				// Opens the chat home by POSTing the session form built above.
				chatWebView.postUrl("https://ww2.westbank.example/ChatMobile/Home", postData);
			} else {
				// A reused WebView gets a new client bound to this activity, so its callbacks act
				// on the current dialog and error view.
				chatWebView.setWebViewClient(new ChatWebViewClient());
			}
		    chatContainer = (FrameLayout) findViewById(R.id.frame);
		    // Reached by both branches, so chatContainer is always set once initChatWebView
		    // completes.
		    chatContainer.addView(chatWebView);
		} catch (Throwable undeclared) {
			// Rethrow lets checked throwables from the reflective call escape without a throws
			// clause.
			throw rethrow(undeclared);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets the compiler infer T as an unchecked type at the call site, and
		// the RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}

	private class ChatWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppLogger.debug("WESTBANK", "shouldOverrideUrlLoading in url:"+url);
			if(isChatClosedUrl(url)){
				clearSavedWebView();	
			}else{
				view.loadUrl(url);
			}
			// Returning true keeps all navigation inside this WebView; for the closed-chat URL
			// nothing is loaded and the stored WebView is dropped, so the next chat starts fresh.
			return true;
		}

		private void clearSavedWebView() {
			ApplicationGeral.getInstance().setWebViewChat(null);
		}

		private boolean isChatClosedUrl(String url) {
			return url.endsWith("/ChatMobile/Atendimento/encerrada");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			AppLogger.debug("WESTBANK", "onReceivedError errorCode::"+ errorCode+ " description:"+description);
			// Only DNS failures show the error view; other errors are just logged.
			if(errorCode == ERROR_HOST_LOOKUP){
				showErrorView();
			}
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AppLogger.debug("WESTBANK", "onPageStarted url:"+url);
			// A dialog opens only when none is showing and this activity still holds a WebView.
			if((loadingDialog == null || !loadingDialog.isShowing()) && getChatWebView(ChatActivity.this)!= null){
				loadingDialog = ProgressDialog.show(ChatActivity.this, null, getString(R.string.aguarde), false, false);
			}	
			// Loading this specific page closes the activity.
			if (url.equalsIgnoreCase("http://westbank-mobile.example/iph/aplicativos/westpay/pop.jsp")) {
				finish();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AppLogger.debug("WESTBANK", "onPageFinished url:"+url);
			// Every finished URL is recorded as the last chat URL, whether or not it is the
			// attendance page.
			ApplicationGeral.getInstance().salvarUltimoUrlChat(url);
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(url.equals(CHAT_URL)){
				AppLogger.debug("WESTBANK", "salvando webview para utilização posterior");
				ApplicationGeral.getInstance().setWebViewChat(getChatWebView(ChatActivity.this));
			} 
		}
	}

	/**
	 * @return the chatWebView
	 */
	public static WebView getChatWebView(ChatActivity chatActivity) {
		// Static accessors let the inner client and outside listeners reach the private fields.
		return chatActivity.chatWebView;
	}

	/**
	 * @return the errorView
	 */
	public static GenericErrorView getErrorView(ChatActivity chatActivity) {
		return chatActivity.errorView;
	}

	private void showErrorView() {
		errorView.setVisibility(View.VISIBLE);

		// The retry listener is attached each time the error view is shown.
		errorView.setOnErrorListener(new ChatErrorRetryListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			Utils.hideVirtualKeyboard(this);
			confirmCloseChat();
			break;
		}
		// Returns true for every item, so all selections count as handled here.
		return true;
	}

	private void confirmCloseChat(){
		// With a WebView, a confirmation dialog runs CloseChatRunnable on yes; without one, as on
		// the native or login path, it goes straight to the current menu item.
		if(chatWebView!= null)
			DialogUtis.alertDialogConfirm(ChatActivity.this, -1, getString(R.string.encerrar_chat_title), 
					getString(R.string.deseja_encerrar), getString(R.string.sim_encerrar),  
					this.createCloseChatAction(chatWebView), 
					getString(R.string.cancelar), null);
		else
			this.actionClickMenuItem(getPostionAtual());


	}

	private Runnable createCloseChatAction(final WebView chatView) {
		return new CloseChatRunnable(ChatActivity.this, chatView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// From login, RESULT_OK starts a fresh ChatActivity and closes this one, and
		// RESULT_CANCELED just closes it.
		if (resultCode == RESULT_OK) {
			startActivity(new Intent(getApplicationContext(), ChatActivity.class));
			finish();
		} else if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	protected void openLogin() {
		this.startActivityForResult(LoginActivity.createIntent(this), 0);
		this.overridePendingTransition(R.drawable.slide_from_top , R.drawable.style_no_animation);
		finish();
	}

	@Override
	public void onBackPressed() {
		confirmCloseChat();
	}

	@Override
	protected int getTabbarItem() {
		// Marks this screen as tab bar item 3.
		return 3;
	}

}
