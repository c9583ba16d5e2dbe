/*
 * Hosts the online chat in a WebView. On creation it reads the optional chatAtendimento extra and
 * opens the login screen if there is no session or the session has expired. It then posts a form
 * to CHAT_URL, built from the login menu's session id and the chat details. The inner
 * ChatWebViewClient keeps every navigation inside the view and shows a wait dialog while pages
 * load. When the chat home page finishes loading, it registers the WebView in ApplicationGeral;
 * the up button then asks for confirmation before closing that registered chat, and onDestroy
 * unregisters the view only if it is still this instance's.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlevik.model.ChatAtendimento;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import unnamed.ChatErrorListener;
import unnamed.CloseChatRunnable;
import unnamed.AppLogger;

/**
 * <p>
 * Classe <b>ChatWebView</b>.
 * </p>
 * <p>
 * WebView para o chat online
 * </p>
 */
public class ChatWebView extends BaseMenuDrawerActivity {

	/**
	 * Target of the initial POST; onPageFinished compares each loaded URL against it with exact
	 * equality to decide when to share the WebView.
	 */
	private static final String CHAT_URL = "https://chat.bank.example/ChatMobile/Home2";
	public static final String CARD_INDEX_SELECTED_KEY = "indicecartaoselecionado";

	private WebView chatWebView;
	private ImageButton backButton;
	private ProgressDialog progressDialog;
	private GenericErrorView errorView;

	private SingletonLogin login;

	/**
	 * Filled by loadChatPage from the menu entry whose mod is MENUUSABILIDADE.
	 */
	protected String usabilityIds;
	protected String usabilityOp;
	protected String auxText;

	/**
	 * The exit fields are filled by loadChatPage from the menu entry whose mod is SAIR.
	 */
	private String exitIds;
	private String exitOp;
	private String exitAction;
	private boolean openHome;
	private String savedUrl;
	private FrameLayout contentFrame;
	private ChatAtendimento chatAtendimento;

	/**
	 * Static accessors expose the private views for a given instance; the inner client uses
	 * getChatWebView to see whether onDestroy has already nulled the view.
	 */
	public static GenericErrorView getErrorView(ChatWebView activity) {
		return activity.errorView;
	}

	public static WebView getChatWebView(ChatWebView activity) {
		return activity.chatWebView;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setEnableChatIconOnActionBar(true);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		setContentView(R.layout.chat_webview);

		// The extra is optional and chatAtendimento stays null without it, while the isNorlevik
		// branch of buildPostData reads its fields, so that branch needs the extra.
		if (getIntent().getSerializableExtra("chatAtendimento") != null) {
			chatAtendimento = (ChatAtendimento) getIntent().getSerializableExtra("chatAtendimento");
		}

		configActionBar(actionBar);

		openHome = getIntent().getBooleanExtra("openHome", false);
		login = SingletonLogin.getInstance();
		getSupportActionBar().setTitle("Chat");
		AppLogger.info("CARDAPP", "[Activity] Chat Web View");

		getSupportActionBar().setTitle("");

		// Non-cancelable wait dialog for the first load; onPageFinished dismisses it and
		// onPageStarted opens a new one for later pages.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde),
				false, false);

		chatWebView = (WebView) findViewById(R.id.chat_webview);
		errorView = (GenericErrorView) findViewById(R.id.generic_error);

		chatWebView.setWebViewClient(new ChatWebViewClient());

		WebSettings webSettings = chatWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Login opens for result, but loadChatPage still runs right after; onActivityResult
		// decides what happens once login returns.
		if (!Utils.isLogado(login) || ApplicationGeral.serviceSessionHasExpired()) {
			startLogin();
		}

		centerActionBarTitle();

		loadChatPage();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void loadChatPage() {
		// Reports a screen view named ChatWebView under the "&cd" key.
		HashMap<String, String> customGoogleDimensions = new HashMap<String, String>();
		customGoogleDimensions.put("&cd", "ChatWebView");
		GoogleAnalyticsUtils.sendTracker(customGoogleDimensions, this);

		// Built before the menu scan, from the first menu entry's ids.
		byte[] data = buildPostData();

		// Scans every menu entry; when several share a mod the last one wins, and when none
		// matches the fields keep their previous values.
		for (int i = 0; i < login.getMenu().getMenus().size(); i++) {
			if (login.getMenu().getMenus().get(i).getMod()
					.equals("MENUUSABILIDADE")) {
				usabilityIds = login.getMenu().getMenus().get(i).getIds();
				usabilityOp = login.getMenu().getMenus().get(i).getOp();
			}

			if (login.getMenu().getMenus().get(i).getMod().equals("SAIR")) {
				exitIds = login.getMenu().getMenus().get(i).getIds();
				exitOp = login.getMenu().getMenus().get(i).getOp();
				exitAction = login.getMenu().getMenus().get(i).getAction();
			}
		}
		// postUrl sends the bytes as the body of a POST, so the session and chat details travel in
		// the request body.
		chatWebView.postUrl(CHAT_URL, data);
		AppLogger.info("A url e ", CHAT_URL);
		AppLogger.info("A url e ", "Dados " + data);
	}

	/*
	 * HIDE MENU CHAT
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// Runs after the base class has filled the menu, so the chat buttons it hides already
		// exist.
		esconderBotoesChat();

		return result;
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}

	/**
	 * Cria payload da requisição
	 * @return corpo com dados do request
	 */
	private byte[] buildPostData() {
		// The session id is characters 4 to 31 of the first entry's ids (substring(4, 32), 28
		// characters); ids shorter than 32 characters throw StringIndexOutOfBoundsException here.
		String session = SingletonLogin.getInstance().getMenu().getMenus().get(0).getIds()
				.substring(4, 32);
		String data;
		// With isNorlevik the body carries the session, the fixed Parametros value, the client
		// name, message, selected card, app name and subject, with each free-text value
		// URL-encoded; otherwise only Parametros, the session and the app name are sent.
		if (ApplicationGeral.getInstance().isNorlevik()) {
			data = String.format(
					"IDSession=%s&Parametros=%s&NomeCliente=%s&MsgCliente=%s&CartaoCliente=%s&NomeApp=%s&Subject=%s",
					session,
					"F0A58253B19DED20944993761A3BF405A0826305C8A9355537FB626E827FD819A9F5286B79213F99F954625FF29F7C12ECFBB7AFEF50902440399D5842DC9B603125C88D13482D09",
					encodeParam(chatAtendimento.getNomeCliente()),
					encodeParam(chatAtendimento.getMensagemUsuario()),
					encodeParam(chatAtendimento.getCartaoSelecionado()),
					ApplicationGeral.getInstance().isNorlevik() ? "CardAppOne" : "CardAppTwo",
					encodeParam(chatAtendimento.getMotivo()));
		} else {
			data = String.format("Parametros=%s&IDSession=%s&NomeApp=%s",
					"F0A58253B19DED20944993761A3BF405A0826305C8A9355537FB626E827FD819A9F5286B79213F99F954625FF29F7C12ECFBB7AFEF50902440399D5842DC9B603125C88D13482D09",
					session,

					ApplicationGeral.getInstance().isNorlevik() ? "CardAppOne" : "CardAppTwo");
		}

		// Converts the form string to UTF-8 bytes as postUrl expects.
		return org.apache.http.util.EncodingUtils.getBytes(data, "UTF-8");
	}

	/**
	 * String.valueOf turns null into the text "null", which is then encoded; for example "Olá
	 * mundo" becomes "Ol%C3%A1+mundo". If UTF-8 is reported unsupported, the raw text is returned.
	 */
	private static String encodeParam(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the shared WebView only if it is this screen's, so a view registered by a
		// newer chat screen is kept.
		if (ApplicationGeral.getInstance().getWebViewChat() == chatWebView) {
			ApplicationGeral.getInstance().setWebViewChat(null);
		}
		// Nulling the field makes the inner client's getChatWebView check fail, so no new dialog
		// is opened for a destroyed activity.
		chatWebView = null;
		super.onDestroy();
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
		AdWordsUtils.reportWithConversionId(getApplicationContext(), "ChatActivity");
	}

	private void bindBackButton(View layout) {
		backButton = (ImageButton) layout.findViewById(R.id.icon_voltar);
	}

	/**
	 * Drives page loading for the chat view: it routes navigation, manages the wait dialog, and
	 * registers or unregisters the shared WebView.
	 */
	private class ChatWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			AppLogger.debug("CARDAPP", "shouldOverrideUrlLoading in url:" + url);
			// Returning true means every URL is handled here: the chat-ended URL only unregisters
			// the shared view and is not loaded, and any other URL loads in the same view.
			if (isChatEnded(url)) {
				clearWebViewChat();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		private void clearWebViewChat() {
			ApplicationGeral.getInstance().setWebViewChat(null);
		}

		private boolean isChatEnded(String url) {
			return url.endsWith("/ChatMobile/Atendimento/encerrada");
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			AppLogger.debug("CARDAPP", "onReceivedError errorCode::" + errorCode + " description:"
					+ description);

			// Only a host lookup failure drops the login singleton and shows the error view; other
			// errors are only logged.
			if (errorCode == ERROR_HOST_LOOKUP) {

				if (SingletonLogin.getInstance() != null) {
					SingletonLogin.setInstanceNull();
				}
				showGenericError();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			AppLogger.debug("CARDAPP", "onPageStarted url:" + url);
			// Opens a new wait dialog for each page unless one is already showing and only while
			// the view field is still set.
			if (!progressDialog.isShowing()) {
				if (getChatWebView(ChatWebView.this) != null) {
					progressDialog = ProgressDialog.show(ChatWebView.this, null,
							getString(R.string.aguarde), false, false);
				}
			}

			// Reaching this page, compared ignoring case, closes the dialog and finishes the
			// activity.
			if (url.equalsIgnoreCase("http://mobile.bank.example/iph/aplicativos/cardapp/pop.jsp")) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				finish();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			AppLogger.debug("CARDAPP", "onPageFinished url:" + url);
			// Each finished URL is saved as the last chat URL, whatever page it is.
			ApplicationGeral.getInstance().salvarUltimoUrlChat(url);

			if (progressDialog.isShowing()) {

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			// Exact match only, so the view is registered only when the loaded URL equals CHAT_URL
			// exactly.
			if (url.equals(CHAT_URL)) {
				AppLogger.debug("CARDAPP", "salvando webview para utilização posterior");
				ApplicationGeral.getInstance().setWebViewChat(getChatWebView(ChatWebView.this));
			}
		}
	}

	/**
	 * Display generic error view
	 */
	private void showGenericError() {
		errorView.setVisibility(View.VISIBLE);
		errorView.setOnErrorListener(new ChatErrorListener(this));
	}

	/*
	 * (non-Javadoc)
	 * @see com.norlevik.utils.BaseMenuDrawerActivity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			// HOME
			case android.R.id.home:
				Utils.hideVirtualKeyboard(this);
				// A registered shared WebView means a chat is open, so the user is asked to
				// confirm before CloseChatRunnable runs; otherwise the menu item at the current
				// position is opened.
				final WebView webView = ApplicationGeral.getInstance().getWebViewChat();

				if (webView != null) {

					DialogUtis.alertDialogConfirm(this, -1,
							getString(R.string.encerrar_chat_title),
							getString(R.string.deseja_encerrar),
							getString(R.string.sim_encerrar),
							createCloseRunnable(webView),
							getString(R.string.cancelar), null);

				} else {
					actionClickMenuItem(getPostionAtual());
				}
				break;

		}

		// The base class also receives every item, including home, after the switch.
		return super.onOptionsItemSelected(item);
	}

	private Runnable createCloseRunnable(WebView webView) {
		return new CloseChatRunnable(this, webView);
	}

	/**
	 * Recebe resultado da activity de login
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When habilitaChatNativo is true the chat opens whatever the result; otherwise RESULT_OK
		// switches to ChatActivity, RESULT_CANCELED just finishes, and any other code leaves this
		// screen open.
		if (habilitaChatNativo()) {
			abrirChat();
		} else {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(getApplicationContext(), ChatActivity.class));
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	/**
	 * Abre a tela de login quando o usuario nao esta logado ou a sessao expirou
	 */
	protected void startLogin() {
		// Go to Login Screen
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		// Request code 0; onActivityResult does not check it, so any result returning here takes
		// the same path.
		startActivityForResult(intent, 0);
		overridePendingTransition(R.drawable.slide_from_top,
				R.drawable.style_no_animation);
	}

}
