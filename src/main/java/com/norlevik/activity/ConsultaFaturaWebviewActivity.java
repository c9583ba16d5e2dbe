/*
 * Shows an invoice page inside a WebView, but only for a logged-in user. onCreate sets up the
 * WebView, with JavaScript on and a user agent taken from a reflective call. It then either opens
 * LoginActivity or calls loadInvoicePage, which copies the CENTRALTAREFAS menu entry into fields
 * and starts LoadInvoiceTask. That task posts a JSON body in the background, reads the CPF/CNPJ
 * from the XML reply, and then POSTs a form built from the MENUUSABILIDADE entry to the fixed url.
 * InvoiceWebClient handles each later navigation: it drives the shared progress dialog and error
 * view, injects scripts and hands off to ConsultaFaturaNativaActivity.
 */
package com.norlevik.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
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
import com.daldadex.security.Utilities;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.R;
import unnamed.ErrorLogger;
import unnamed.ErrorViewListener;
import unnamed.ReflectionHelper;

public class ConsultaFaturaWebviewActivity extends BaseMenuDrawerActivity {

    private static final String TAG = ConsultaFaturaWebviewActivity.class.getSimpleName();
    private WebView webView;
    private ProgressDialog progressDialog;
	protected String url;
	/**
	 * Values copied from the login's menu list: the central fields from the CENTRALTAREFAS entry
	 * in loadInvoicePage, the usability pair from the MENUUSABILIDADE entry in onPostExecute.
	 */
	protected String usabilityIds, usabilityOp,centralIds,centralOp, centralAction;
	private String serviceId;
	/**
	 * Set by doInBackground on the worker thread and read afterwards in onPostExecute to build the
	 * form body.
	 */
	protected String cpfCnpj;
	/**
	 * Form-encoded body posted to url; assigned only when a MENUUSABILIDADE menu entry is found.
	 */
	private String requestBody;
	private SingletonLogin login;
	private GenericErrorView errorView;
	SingletonMenu menu;

	protected String pendingStatus;

	/**
	 * Static accessor through which the inner task and the WebView client reach the outer
	 * instance's WebView.
	 */
	public static WebView getWebView(ConsultaFaturaWebviewActivity instance){
		return instance.webView;
	}

	public static GenericErrorView getErrorView(ConsultaFaturaWebviewActivity instance){
		return instance.errorView;
	}

	/**
	 * The layout_nova_fatura view is inflated into the drawer layout's content_frame. The WebView
	 * is fully configured and given its client before the login decision, because loadInvoicePage
	 * and every later navigation depend on that client.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(R.layout.layout_nova_fatura, null,
				false);
		

		
		ViewGroup contentViewContainer = (ViewGroup) findViewById(R.id.content_frame);

		contentViewContainer.addView(contentView);
		
		Log.i("EXAMPLE", "[Activity] Fatura API");

		getSupportActionBar().setTitle(getString(R.string.titulo_consulta_lancamentos));

		errorView = (GenericErrorView) findViewById(R.id.generic_error);


		// An exception here is only logged, which leaves login null; that value is still passed to
		// Utils.isLogado below.
		try {
			login = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("NovaFaturaActivity", "onCreate EXCEPTION: " + e.getMessage());
		}
		// Sent as idServ in the form body; if the extra is absent, string concatenation writes the
		// text null there.
		serviceId = getIntent().getStringExtra("IDSERV");
		menu = SingletonMenu.getInstance();

		webView = (WebView) findViewById(R.id.nova_fatura_webview);

		url = "";
		usabilityOp ="";
		usabilityIds = "";
		// Fixed endpoint that onPostExecute POSTs the form body to.
		url = "https://online.bank.example/vsnet/wap2/mobile.asp";

		WebSettings settings = webView.getSettings();
		// Must stay on for the javascript: URLs that onPageFinished injects.
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// user agent obtido por reflexao na classe resolvida pelo ReflectionHelper
		String userAgent;
		try {
			// The user agent comes from a reflective call. Failures inside invoke arrive wrapped,
			// so getCause unwraps them; a failure with no cause is rethrown as itself.
			userAgent = (String) ((Class<?>) ReflectionHelper.lookup(1, new int[]{1624959555, 108436384}))
					.getMethod("\u02ca").invoke(null);
		} catch (Throwable e) {
			throw rethrow(e.getCause() != null ? e.getCause() : e);
		}
		settings.setUserAgentString(userAgent);

		webView.setWebViewClient(new InvoiceWebClient());


		// With no session, LoginActivity is opened for a result, and onActivityResult restarts
		// this screen on RESULT_OK; otherwise loading starts at once.
		if (!Utils.isLogado(login) || ApplicationGeral.serviceSessionHasExpired()) {
			navigateToLogin();
		} else {
			loadInvoicePage();
		}
	}

	/**
	 * Uses request code 0. The transition override has to come right after startActivityForResult
	 * to apply to this launch.
	 */
	protected void navigateToLogin() {
        Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
        startActivityForResult(intent, 0);

		overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
	}

	/**
	 * Dereferences login's menu list, so it must only run after the logged-in check in onCreate.
	 * The loop has no break: if several entries are CENTRALTAREFAS the last one wins, and if none
	 * matches the fields stay null and pStr becomes ID=null&OP=null.
	 */
	protected void loadInvoicePage(){
        //Envio do Analytics
        Tracker t = GoogleAnalytics.getInstance(this).getTracker("UA-XXXXXXXX-XX");
        Map<String, String> builder = new HashMap<String, String>();
        builder.put("&cd", "NovaFaturaActivity");
        t.send(builder);

		// Requisitar CPF ao Servico
		for( int i = 0 ; i < login.getMenu().getMenus().size(); i ++ )
		{
			if(login.getMenu().getMenus().get(i).getMod().equals("CENTRALTAREFAS"))
			{
				this.centralIds = login.getMenu().getMenus().get(i).getIds();
				this.centralOp = login.getMenu().getMenus().get(i).getOp();
				this.centralAction = login.getMenu().getMenus().get(i).getAction();
			}

		}

		// The string argument is ignored by doInBackground.
		new LoadInvoiceTask().execute("");
	}

	// relanca a excecao sem exigir declaracao
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so any Throwable, checked or not, is thrown
		// unchanged while callers declare nothing. The RuntimeException return type lets callers
		// write throw rethrow(...) so the compiler treats that branch as ending.
		throw (T) thrown;
	}

	/**
	 * The CPF/CNPJ is fetched off the UI thread and the invoice form is then posted on it. failed
	 * is set only in the catch blocks and tells onPostExecute to show the error view instead.
	 */
	class LoadInvoiceTask extends AsyncTask<String, Integer, String> {
		private boolean failed;

		@Override
		protected void onPreExecute (){
			super.onPreExecute();

			// The dialog cannot be cancelled. It is shared with InvoiceWebClient, which shows it
			// again on each page start and hides it on each page finish.
			progressDialog = ProgressDialog
					.show(ConsultaFaturaWebviewActivity.this,
							null, getString(R.string.aguarde), false, false);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String deviceId = Utilities.getDeviceID(ConsultaFaturaWebviewActivity.this.getApplicationContext());
				String userId =LoginActivity.getDefaultUserId();
				// For example, centralIds 5 and centralOp X give ID=5&OP=X.
				String pStr = "ID=" + centralIds + "&OP=" + centralOp;
				Object pSv;
				try {
					pSv = ((Class<?>) ReflectionHelper.lookup(1, new int[]{1624959555, 108436384}))
							.getMethod("\u0971").invoke(null);
				} catch (Throwable e) {
					throw rethrow(e.getCause() != null ? e.getCause() : e);
				}
				Object xpInfo;
				try {
					xpInfo = ((Class<?>) ReflectionHelper.lookup(1, new int[]{1624959555, 108436384}))
							.getMethod("\u02bd").invoke(null);
				} catch (Throwable e) {
					throw rethrow(e.getCause() != null ? e.getCause() : e);
				}

				// pSv and xpInfo go in through their string form, and %s writes null as the text
				// null.
				String bodyJson = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }", deviceId , userId , pStr , pSv , xpInfo );

				// The reply is treated as XML by the parsing below.
				String result = postJSONNoCache ("UniversalDirect", bodyJson);
				Log.i("EXAMPLECARD", result);

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput(new StringReader(result));
				int eventType = xpp.getEventType();
				// On a NUM-CPF-CNPJ-CLIE start tag, one next() moves to its text, which is stored,
				// and another moves to the end tag. For example,
				// <NUM-CPF-CNPJ-CLIE>123</NUM-CPF-CNPJ-CLIE> stores 123. A later match overwrites
				// an earlier one, and with no match the field keeps its previous value.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if(xpp.getName().equals("NUM-CPF-CNPJ-CLIE")){
							xpp.next();
							ConsultaFaturaWebviewActivity.this.cpfCnpj = xpp.getText();
							xpp.next();
						}
					}
					eventType = xpp.next();
				}
				return ConsultaFaturaWebviewActivity.this.cpfCnpj;
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				failed = true;
			} catch (Exception e) {
				ErrorLogger.log("Erro ao requisitar CPF em consula de fatura (WebView)", e);
				failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String cpf)
		{
			// On failure the dialog is hidden and the error view replaces the page; nothing is
			// posted.
			if (failed) {
				progressDialog.hide();
				showErrorView();
				return;
			}
			//recupera os IDS para LISTA USABILIDADE
			for( int i = 0 ; i < login.getMenu().getMenus().size(); i ++ ){
				if(login.getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE"))
				{
					usabilityIds = login.getMenu().getMenus().get(i).getIds();
					usabilityOp = login.getMenu().getMenus().get(i).getOp();
					if (ApplicationGeral.getInstance().isHipercard())
						requestBody = "idApp="+ usabilityIds +"&opApp="+ usabilityOp +"&AppCartunista=1&idServ=" + serviceId + "&AppName=Samplecard&isKony=S&frCPFCNPJ="+ cpfCnpj;
					else
						requestBody = "idApp="+ usabilityIds +"&opApp="+ usabilityOp +"&AppCartunista=1&idServ=" + serviceId + "&isKony=S&frCPFCNPJ="+ cpfCnpj;
					break;
				}
			}

			Log.i("Webview", url);
			// The body is encoded as UTF-8 bytes and sent as a POST, which starts the first page
			// load seen by InvoiceWebClient.
			ConsultaFaturaWebviewActivity.getWebView(ConsultaFaturaWebviewActivity.this).postUrl(url,
					EncodingUtils.getBytes(requestBody, "UTF-8"));


		}
	}

    /**
     * Makes the error view visible and gives it an ErrorViewListener bound to this activity.
     */
    private void showErrorView() {
    	errorView.setVisibility(View.VISIBLE);
    	errorView.setOnErrorListener(new ErrorViewListener(this));
	}

    private class InvoiceWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("EXAMPLECARD", "URL: " + url);
            if(url.contains("FaturaAnteriores.aspx")){

                Intent intent = new Intent(getBaseContext(), ConsultaFaturaNativaActivity.class);
                try {
                    intent.putExtra("id", LoginActivity.cachedUserId);
                    intent.putExtra("op", LoginActivity.lastLoginMessage);
                    intent.putExtra("indicecartaoselecionado", LoginActivity.selectedCardIndex);
                } catch (Exception e) {
                    Log.d("Example", e.getMessage());
                }

                startActivity(intent);
                finish();
            }
            getWebView(ConsultaFaturaWebviewActivity.this).loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	// Only host-lookup failures are handled: the login singleton is cleared and the error
        	// view shown; other error codes are ignored.
        	if(errorCode==WebViewClient.ERROR_HOST_LOOKUP){
				if (SingletonLogin.getInstance() != null)
					SingletonLogin.setInstanceNull();
				
				showErrorView();
        	}
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	// Shows the dialog again only if it exists and is not already showing, so repeated
        	// page starts don't stack calls.
        	if(progressDialog != null && !progressDialog.isShowing()) {
        		progressDialog.show();
        	}
            Log.i("FATURA_WEB", "url "  + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // On the unavailable-service page, three scripts hide elements whose id contains a
            // given fragment: the tdVoltar cells and two tables. Each script calls its function
            // before declaring it, which works because JavaScript hoists function declarations.
            if (url.contains("ServicoIndisponivel.aspx")){

                getWebView(ConsultaFaturaWebviewActivity.this)
                        .loadUrl( "javascript:hideBackButton();" +
                                "function hideBackButton(){ " +
                                "var list=document.getElementsByTagName(\"td\"); " +
                                "for(i = 0; i < list.length; i++){" +
                                " if(list[i].id.indexOf(\"ctl00_ContentPlaceHolder1_tdVoltar\") != -1) " +
                                "{ list[i].style.visibility=\"hidden\"; }" +
                                "}" +
                                "}");

                getWebView(ConsultaFaturaWebviewActivity.this)
                        .loadUrl( "javascript:hideConfigButton();" +
                                "function hideConfigButton(){ " +
                                "var list=document.getElementsByTagName(\"table\"); " +
                                "for(i = 0; i < list.length; i++){" +
                                " if(list[i].id.indexOf" +
                                "(\"ctl00_UCDefinicaoTecnologiaUsuario1_TbDefTecnoUsuarioB\") != -1) " +
                                "{ list[i].style.visibility=\"hidden\"; }" +
                                "}" +
                                "}");

                getWebView(ConsultaFaturaWebviewActivity.this)
                        .loadUrl( "javascript:hideAccessButton();" +
                                "function hideAccessButton(){ " +
                                "var list=document.getElementsByTagName(\"table\"); " +
                                "for(i = 0; i < list.length; i++){" +
                                " if(list[i].id.indexOf" +
                                "(\"TbDefTecnoUsuario2\") != -1) " +
                                "{ list[i].style.visibility=\"hidden\"; }" +
                                "}" +
                                "}");

            }
            // The dialog is hidden after every finished page, not just the special page.
            progressDialog.hide();
        }
        
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// On any SSL error the load is cancelled, the login singleton is cleared and the error
			// view is shown.
			handler.cancel();
			if(SingletonLogin.getInstance() != null )
				SingletonLogin.setInstanceNull(); 
			
			showErrorView();
			progressDialog.hide();
        }
    }
    

    @Override
    protected void onDestroy() {
    	// Dismisses the dialog so it isn't left attached to a window that is being destroyed.
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back first walks the WebView's history; only when there is none does the activity handle
    	// it.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && getWebView(ConsultaFaturaWebviewActivity.this).canGoBack()) {
    		getWebView(ConsultaFaturaWebviewActivity.this).goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The requestCode is not checked. After a successful login a fresh instance starts, so
		// onCreate re-checks the session, and a cancelled login closes this screen. Other result
		// codes do nothing.
		if(resultCode == RESULT_OK){
            startActivity(new Intent(getApplicationContext(), ConsultaFaturaWebviewActivity.class));
            finish();
        }
        else if (resultCode == RESULT_CANCELED) {
            finish();
        }
	}

    @Override
    public void onStop() {

        super.onStop();
        // Paired with activityStart in onStart so analytics sees this screen's visible span.
        EasyTracker.getInstance(this).activityStop(this); //GA
    }

    // Funcao da GA
    @Override
    protected void onStart() {
        super.onStart();

        //Analytics
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // If the login singleton was cleared, for example by the SSL or host-lookup handlers, it
        // opens LoginActivity and closes this screen.
        if (SingletonLogin.getInstance()==null){
            Intent intent = new Intent(this.getApplicationContext(), LoginActivity.class);
            this.startActivityForResult(intent, 0);
            this.finish();
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reports lifecycle data on every resume.
		AdobeMobileUtils.collectLifecycleData(this);
	}



}
