/*
 * Shows bank page content in a WebView placed inside the drawer layout. onCreate reads the "url",
 * "title" and custom-error extras, sets up the WebView and its client, and then calls montaTela.
 * montaTela loads either an error page built from ERRO_PATTERN or the "url" extra as markup, and
 * then calls the putEvents hook. While pages load, the client keeps navigation inside this WebView
 * and shows and hides the shared progress dialog, and it closes the activity on a host-lookup
 * failure or on one fixed page.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.Configuracao;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;

public class WebviewActivity extends BaseMenuDrawerActivity {

	private WebView wv;	
	/**
	 * onCreate creates this dialog, onPageStarted replaces it whenever it is not showing, and
	 * onPageFinished and onDestroy dismiss it.
	 */
	public ProgressDialog loading = null;
	/**
	 * Despite its name, this holds page markup: every branch of montaTela loads it with
	 * loadDataWithBaseURL rather than loadUrl.
	 */
	private String url;
	private String title; 


	public void configActionBar(ActionBar mActionBar){
		mActionBar.setIcon(R.drawable.menu_itau3);
		mActionBar.setLogo(R.drawable.menu_itau3);
	}	
	public static final String EXTRA_CUSTOMERROMSG_NOME = "customerromsg";
	/**
	 * When non-blank, montaTela shows this text inside ERRO_PATTERN instead of the "url" content.
	 */
	private String customErroMsg;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menulateral_activity);
		
		//Inflate my layout
		LayoutInflater inflater = LayoutInflater.from(this);
		// The page is inflated without a parent and added to the drawer layout's content_frame, so
		// setContentView must run first or findViewById returns no frame.
		View content = inflater.inflate(R.layout.webview_activity, null, false);
		ViewGroup parent = (ViewGroup) findViewById(R.id.content_frame);
		parent.addView(content);

		Log.i("BANCO", "[Activity] WebView Geral");

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		configActionBar(mActionBar);
		
		customErroMsg = getIntent().getStringExtra(EXTRA_CUSTOMERROMSG_NOME);

		wv = (WebView) findViewById(R.id.wv_webview);

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(Configuracao.getUserAgent());
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// The dialog is not cancelable and is shown before anything loads, so it covers the first
		// page until onPageFinished dismisses it.
		loading = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);

		wv.setWebViewClient(new WVWebViewClient());

		// Only for the card title with non-empty content, relative "/GRIPNET" paths become
		// absolute, so they resolve even though montaTela may load this markup with no base URL.
		if (StringUtils.equals(title, this.getString(R.string.cartao)) 
				&& StringUtils.isNotEmpty(url)) {
			url = StringUtils.replace(url, "/GRIPNET", "https://internet.banco.example/GRIPNET");
		}

		montaTela();
	}

	/**
	 * HTML page template whose single %s is filled by String.replace, not String.format, so any
	 * other % characters pass through untouched.
	 */
	private static final String ERRO_PATTERN = "<?xml version=\"1.0\"?><!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\"><!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\">  <head>    <title>Banco Mobile</title>    <meta name=\"viewport\" content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\"/>    <meta name=\"format-detection\" content=\"telephone=no\">    <style type=\"text/css\" media=\"screen\">@import \"/vsnet/CSS/cartonista/iui.css\";</style>    <script type=\"application/x-javascript\" src=\"/vsnet/CSS/cartonista/iui.js\"></script><script language=\"javascript\">  var autenticado = 'N';</script><!--//cartonista.1.shf//-->  </head>    <body class=\"fundoBranco\">    <div id=\"dados\" class=\"panel\" selected=\"true\" >    \t<div id=\"menu\" class=\"panel\" selected=\"true\">    \t\t<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">    \t\t<tr>    \t\t<td align=\"center\" class=\"Texto\"><br><br><br> %s    \t\t</td>    \t\t</tr><tr><td>&nbsp;</td></tr><tr><td align=\"center\"><br/><br/><br/></td></tr><tr><td>&nbsp;</td></tr></table>    \t</div><img border=o src=\"/V1/CARTONISTA/IMG/MobileSP/footer_02.png\"></body></html>";
	
	protected void montaTela() {
		
		// The branch is chosen in order: a message of only spaces trims to empty and falls
		// through, then content starting with the XML prolog (optionally after CRLF), then
		// anything else.
		if (customErroMsg != null && customErroMsg.trim().length() > 0){
			url = ERRO_PATTERN.replace("%s", customErroMsg);
			// A base URL is given here so the template's root-relative stylesheet, script and
			// image paths resolve against that host.
			wv.loadDataWithBaseURL("https://internet.banco.example", url,
					"text/html", "UTF-8", null);	
		}else if (url.startsWith("<?xml") || url.startsWith("\r\n<?xml")) {
			// remove o botão voltar da página
			if (url.contains("bt_voltar.gif")) {
				// Each replace removes one exact back-link anchor, so any small change in the
				// server's markup leaves that link in place.
				try {
					url = url.replace("<a href=\"JavaScript:history.go(-1);\" id=\"site\" title=\"Voltar\"><img src=\"/itau/imagens/MobileSP/bt_voltar.gif\" border=\"0\" alt=\"Voltar\" title=\"Voltar\"></a>", 
							"");
					url = url.replace("<a href=\"http://mobile.banco.example/iph/aplicativos/cartao/popToRoot.jsp\" id=\"btAplNorlevik\" title=\"Voltar\" target=\"_self\"><img src=\"/itau/imagens/MobileSP/bt_voltar.gif\" border=\"0\" alt=\"Voltar\" title=\"Voltar\"></a>", 
							"");
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			wv.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
		} else {
			// Markup without the XML prolog is loaded with an empty base URL and an empty history
			// URL.
			wv.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
		}

		// Runs after every branch has started its load; it is empty here.
		putEvents();
	}	

	public void putEvents(){
	}

	public void onDestroy() {
		// The dialog is dismissed before super.onDestroy so its window is not left attached to a
		// destroyed activity.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		super.onDestroy();
	}

	// AdWords conversion tracking
	@Override
	protected void onResume() {
		// Runs on every resume, so a conversion is reported each time the screen comes back, not
		// only on creation.
		super.onResume();
		// Report when the view to this activity opens.
		AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
				"YOUR_CONVERSION_ID", "YOUR_CONVERSION_LABEL", "WebviewActivity", true);
	}


	class WVWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded in this same WebView; returning true tells the WebView the host
			// handled it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only host-lookup failures are handled: the login singleton is cleared, the activity
			// closes, and a weak-connection toast appears. Other errors are ignored.
			if(errorCode == ERROR_HOST_LOOKUP){//init of Weak connection error
				if(SingletonLogin.getInstance()!=null){
					SingletonLogin.setInstanceNull();
				}
				WebviewActivity.this.finish();
				Toast.makeText(WebviewActivity.this.getApplicationContext(), getString(R.string.weak_connection), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Each page start that finds the dialog hidden creates a new one and stores it in the
			// shared field.
			if (!loading.isShowing()){
				loading = ProgressDialog.show(WebviewActivity.this, null, getString(R.string.aguarde), false, false);
			}
			// The exact page address is compared case-insensitively, and reaching it closes the
			// activity.
			if (url.equalsIgnoreCase("http://mobile.banco.example/iph/aplicativos/cartao/pop.jsp")) {
				WebviewActivity.this.finish();
			}
		}

		public void onPageFinished(WebView view, String url) {
			if (loading.isShowing() && loading != null) {
				loading.dismiss();
			}
		}
	}


}
