/*
 * Shows a bank portal flow inside a WebView, but only after checking that the user is logged in
 * and that a remote validation call allows access. onCreate sets up the WebView and then either
 * opens LoginActivity or starts ValidatePeriodTask. That task's JSON answer decides what happens
 * next: loadParcelamentoPage posts menu-derived parameters to the portal, or an unavailability
 * message is shown instead. ParcelamentoWebViewClient keeps navigation inside the WebView and
 * rewrites every loaded page with injected JavaScript. It also clears the login singleton on login
 * pages, host-lookup failures and SSL errors. The shared progressDialog field is opened by the
 * task or the page load and closed by whichever callback ends that step.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.Cache;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ReflectionHelper;
import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.ErrorViewListener;
import unnamed.HomeClickListener;
import unnamed.DialogCancelListener;
import unnamed.LogoutConfirmListener;

public class ParcelamentoActivity extends BaseMenuDrawerActivity {

    /**
     * Log tag for doInBackground's IOException branch, also exposed through getTag.
     */
    private static final String TAG = ParcelamentoActivity.class.getSimpleName();

    /**
     * Read through the static getWebView accessor by the task and the client as well as by this
     * class.
     */
    private WebView webView;
    /**
     * Shared by ValidatePeriodTask, loadParcelamentoPage and the WebViewClient, so every dismissal
     * checks for null and isShowing first.
     */
    private ProgressDialog progressDialog;
    private GenericErrorView errorView;
    private TextView unavailableTextView;
    /**
     * unavailableLayout replaces the WebView when validation refuses access; homeLayout hands
     * clicks to HomeClickListener.
     */
    private LinearLayout unavailableLayout, homeLayout;
    
    private SingletonLogin singletonLogin;
    private SingletonMenu singletonMenu;
    
    /**
     * Taken from the launching intent and forwarded to LoginActivity and to the relaunch in
     * onActivityResult, so it survives the login round trip; a logged-in launch dereferences it at
     * once.
     */
    String tagParcelamento;
    
    /**
     * ids and operation come from the MENUUSABILIDADE menu entry; url is the fixed address that
     * the POST goes to.
     */
    protected String ids;
    protected String operation;
    protected String url;
    /**
     * Form body for the first POST; it is only assigned when a MENUUSABILIDADE entry exists.
     */
    private String postParams;
    /**
     * Path taken from the SAIR menu entry and appended to the portal host to build logoutUrl.
     */
    private String action;
    
    /**
     * Sent as the idServ field of the POST body.
     */
    protected String serviceType;
    String cachedUrl;
    
    /**
     * Logout data collected in loadParcelamentoPage and exposed through the static getters at the
     * end of the class.
     */
    private String logoutIds;
    private String logoutOp;
    private String logoutUrl;
    public Gson gson;
    
    MenuCartaoLinkHelper menuCartaoLinkHelper;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Home-as-up is enabled here; pressing it reaches getSupportParentActivityIntent, which
        // just finishes the activity.
        ActionBar supportBar = getSupportActionBar();
        supportBar.setDisplayHomeAsUpEnabled(true);
        supportBar.setHomeButtonEnabled(true);
        
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.usabilidade_activity);
        configActionBar(supportBar);
        
        AppLogger.info("BANKAPP", "[Activity] Parcelamento de Fatura");
        
        getSupportActionBar().setTitle(getString(R.string.titulo_parcelamento));
        
        errorView = (GenericErrorView) findViewById(R.id.generic_error);
        webView = (WebView) findViewById(R.id.parcelamento_webview);
        unavailableLayout = (LinearLayout) findViewById(R.id.linear_indiponibilidade);
        homeLayout = (LinearLayout) findViewById(R.id.irpara_inicio);
        homeLayout.setOnClickListener(createHomeClickListener());
        
	// Captured now for the login check; onValidationResult fetches it again when the task
	// finishes.
	singletonLogin = SingletonLogin.getInstance();
	tagParcelamento = getIntent().getStringExtra("tagParcelamento");
	
	serviceType = "";
	url = "";
	operation = "";
	ids = "";
        
        url = "https://online.bank.example/vsnet/wap2/mobile.asp";
        
        // JavaScript must be on because onPageFinished rewrites each page through javascript:
        // URLs.
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // The user agent comes from a reflectively loaded security class
        String userAgent;
        // The reflected static method is called with no arguments. Any failure is unwrapped to its
        // cause, so an exception thrown inside the invoked method surfaces as itself rather than
        // as an InvocationTargetException, and sneakyThrow rethrows it unchecked.
        try {
            userAgent = (String) ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02ca").invoke(null);
        } catch (Throwable reflectionError) {
            throw sneakyThrow(reflectionError.getCause() != null ? reflectionError.getCause() : reflectionError);
        }
        ws.setUserAgentString(userAgent);
        
        
        // With no valid login or an expired service session, LoginActivity opens, and
        // onActivityResult decides whether to relaunch or close.
        if(!Utils.isLogado(singletonLogin) || ApplicationGeral.serviceSessionHasExpired()){
            openLogin();
        } else {
            // Only the exact tag NET_PARCELAR_FATURA keeps that service; any other tag value
            // becomes CONSULTA_PARCELAMENTO.
            if(tagParcelamento.equals("NET_PARCELAR_FATURA")){
               	serviceType = "NET_PARCELAR_FATURA";
            } else {
        	serviceType = "CONSULTA_PARCELAMENTO";
            }
            // Validation always runs before any page load, and the WebViewClient is attached only
            // once its result arrives.
            new ValidatePeriodTask().execute();
        }
        
        singletonMenu = SingletonMenu.getInstance();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadParcelamentoPage() {
        // Sends the screen name under the "&cd" key to analytics.
        HashMap<String, String> m = new HashMap<String, String>();
        m.put("&cd", "Parcelamento");
        GoogleAnalyticsUtils.sendTracker(m, ParcelamentoActivity.this);

        // Both checks run on every entry, so the last matching MENUUSABILIDADE and SAIR entries
        // win if several match.
        for (int i = 0; i < singletonLogin.getMenu().getMenus().size(); i++) {
            if(singletonLogin.getMenu().getMenus().get(i).getMod().equals("MENUUSABILIDADE")){
        	ids = singletonLogin.getMenu().getMenus().get(i).getIds();
        	operation = singletonLogin.getMenu().getMenus().get(i).getOp();  
                // With ids "A", operation "B" and serviceType NET_PARCELAR_FATURA, this gives
                // idApp=A&opApp=B&AppCartunista=1&idServ=NET_PARCELAR_FATURA.
                postParams = "idApp="+ids+"&opApp="+operation+"&AppCartunista=1&idServ="+serviceType;
            } if(singletonLogin.getMenu().getMenus().get(i).getMod().equals("SAIR")){
                logoutIds = singletonLogin.getMenu().getMenus().get(i).getIds();
                logoutOp = singletonLogin.getMenu().getMenus().get(i).getOp();
                action = singletonLogin.getMenu().getMenus().get(i).getAction();
            }
        }
        
        // If no SAIR entry was found, action is still null, and string concatenation makes the
        // path the text "null".
        logoutUrl = "https://portal.bank.example/"+action;
        
        // This new dialog is closed by onPageFinished or onReceivedSslError.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
        webView.setVisibility(View.VISIBLE);
        // The parameters go as a UTF-8 POST body to the fixed url rather than in the query string.
        webView.postUrl(url, EncodingUtils.getBytes(postParams, "UTF-8"));
    }
    
    @Override
    public void configActionBar(ActionBar supportBar) {
        // Called from onCreate after the layout is set; it only swaps the action bar icon.
        supportBar.setIcon(R.drawable.ic_action_voltar);
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Looks at the history entry just before the current one to decide who handles the key.
        WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
        if (mWebBackForwardList.getSize() > 0) {
            WebHistoryItem item = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex()-1);
            if (item != null) {
                String url = item.getUrl();
                // On the two listed step pages, or when the previous entry is the initial
                // mobile.asp post, the key is left to default handling, which leaves the portal
                // flow instead of stepping back into it.
                if (webView.getUrl().contains("/Parcelamento_Fatura.aspx?passo=PARCELA_SELECAO_CARTAO") 
                	|| webView.getUrl().contains("/ParcelamentoFaturaConsulta.aspx?passo=CONS_FAT_PARC_DETALHES")
                        || url.contains("mobile.asp")) {
                   return super.onKeyDown(keyCode, event);
                } else {
                    // Elsewhere, BACK walks WebView history. For example, history [mobile.asp,
                    // pageA, pageB] at pageB looks at pageA, so the WebView returns to pageA.
                    if (keyCode == KeyEvent.KEYCODE_BACK &&
                	webView.canGoBack()) {
                        webView.goBack();
                        return true; 
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    protected void openLogin() {
	// Request code 0 is used; onActivityResult does not check it and only looks at the result
	// code.
	Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
	intent.putExtra("tagParcelamento", tagParcelamento);
	startActivityForResult(intent, 0);
        overridePendingTransition(R.drawable.slide_from_top, 
        		R.drawable.style_no_animation);
    }
    
    private void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        // The listener is set each time the error view becomes visible.
        errorView.setOnErrorListener(new ErrorViewListener(this));
    }
    
    private class ParcelamentoWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL without the marker loads in this same WebView. The marker URL closes the
            // activity, and false hands that URL back to the WebView.
            if (url.contains("/ItemMenu.aspx?DES_UNVL_SERV_DISI_CLIE") == false) {
                view.loadUrl(url);
                return true;
            } else {
                finish();
            }
	    return false;
        }
	
	@Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Only host-lookup failures are handled, and all other error codes are ignored.
            // Clearing the login singleton makes onRestart send the user to login.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                if (SingletonLogin.getInstance()!= null) {
                    SingletonLogin.setInstanceNull();
                }
                showErrorView();
            }
        }
        
        @Override
	public void onPageFinished(WebView view, String url) {
	    try {
    		// Landing on the login page ends the local session: the singleton and cache are
    		// cleared, the dialog is closed and the activity finishes.
    		if (url.contains("LoginPF.aspx")) {
                    SingletonLogin.setInstanceNull();
                    Cache.clearAll();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    finish();
    		} else {
    		    // After each finished page the scripts below run in order, starting with hiding
    		    // every span whose id contains lblTitulo.
    		    getWebView(ParcelamentoActivity.this).loadUrl("javascript:hideTitleMethod();" +
    		    	"function hideTitleMethod(){ " +
    		    	"var list=document.getElementsByTagName(\"span\"); " +
    		    	"for(i = 0; i < list.length; i++){ " +
    		    	"if(list[i].id.indexOf(\"lblTitulo\") != -1) { " +
    		    	"list[i].style.visibility=\"hidden\"; }}}; ");
    		    
    		    // Hides inputs whose id contains btnVoltar, leaving back navigation to onKeyDown.
    		    getWebView(ParcelamentoActivity.this).loadUrl("javascript:hideBackButton();" +
    			"function hideBackButton(){ " +
    			"var list=document.getElementsByTagName(\"input\"); " +
    			"for(i = 0; i < list.length; i++){ " +
    			"if(list[i].id.indexOf(\"btnVoltar\") != -1) { " +
    			"list[i].style.visibility=\"hidden\"; }}}");
    		    
    		    // Redefines __doPostBack to submit aspnetForm directly, honouring onsubmit if
    		    // present; the later scripts rely on this definition.
    		    getWebView(ParcelamentoActivity.this).loadUrl("javascript:var theForm = document.forms['aspnetForm'];" +
    		    	"function __doPostBack(eventTarget, eventArgument) {if (!theForm.onsubmit || (theForm.onsubmit() != false)) {theForm.submit();}}");
    		    
    		    // Attaches a postback to the change event of each select element.
    		    getWebView(ParcelamentoActivity.this).loadUrl("javascript:var mySelects = document.getElementsByTagName('select');for(var i = 0; i < mySelects.length; i++) { " +
    		    	"   var selId = mySelects[i].id;" +
    		    	"    mySelects[i].onchange=function(){__doPostBack(selId, '')};}");
    		    
    		    getWebView(ParcelamentoActivity.this).loadUrl("javascript:var tagA = document.getElementsByTagName('a');for(var i = 0; i < tagA.length; i++) { " +
    		    	"   var tagAId = tagA[i].id;" +
    		    	"    tagA[i].href=javascript:function(){__doPostBack(tagAId, '')};}");

    		    // Inserts a transparent, absolutely positioned image input filling divSS as its
    		    // first child, so a tap on the div submits the form as btnEnvioSS; if the div is
    		    // missing, the script fails in the page only.
    		    getWebView(ParcelamentoActivity.this).loadUrl("javascript: " +
    		    	"var th = document.getElementById('ctl00_ContentPlaceHolder1_divSS');" +
    			"var s = document.createElement('input');" +
    			"s.setAttribute('type','image');" +
    			"s.setAttribute('name','ctl00$ContentPlaceHolder1$btnEnvioSS');" +
    			"s.setAttribute('id','ctl00_ContentPlaceHolder1_btnEnvioSS');" +
    			"s.setAttribute('style','height:100%;width:100%;opacity:0.0; filter: alpha(opacity=1);z-index:50;position:absolute');" +
    			"th.insertBefore(s, th.firstChild);");
    		    
     		    // Same overlay for divCS, submitting as btnEnvioCS.
     		    getWebView(ParcelamentoActivity.this).loadUrl("javascript: " +
     		    	"var ths = document.getElementById('ctl00_ContentPlaceHolder1_divCS');" +
     			"var ss = document.createElement('input');" +
     			"ss.setAttribute('type','image');" +
     			"ss.setAttribute('name','ctl00$ContentPlaceHolder1$btnEnvioCS');" +
     			"ss.setAttribute('id','ctl00_ContentPlaceHolder1_btnEnvioCS');" +
     			"ss.setAttribute('style','height:100%;width:100%;opacity:0.0; filter: alpha(opacity=1);z-index:50;position:absolute');" +
     			"ths.insertBefore(ss, ths.firstChild);");
		
		    // The dialog is dismissed only after all scripts have been queued.
		    if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
		    }
    		}
	    } catch (Exception e) {
                // Any exception here is printed and swallowed, so the page stays as loaded.
                e.printStackTrace();
	    }
	}
    
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
            // The load is cancelled, and the session is dropped just as for a host-lookup error.
            handler.cancel();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (SingletonLogin.getInstance() != null) {
            	SingletonLogin.setInstanceNull();
            }
            showErrorView();
        }
    }
    
    public static void requestPageHtml(WebView webView, String url) {
        // Passes the root html element's inner HTML to window.Mobile.showHTML in the page.
        webView.loadUrl("javascript:window.Mobile.showHTML(document.getElementsByTagName('html')[0].innerHTML);");
    }
    
    class ValidatePeriodTask extends AsyncTask<String, Integer, JSONObject> {
        Bitmap bitmap;
        
        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the network work starts.
            progressDialog = ProgressDialog.show(ParcelamentoActivity.this, null, getString(R.string.aguarde), false, false);
            super.onPreExecute();
        }
        
        @Override
        protected JSONObject doInBackground(String... arg0) {
            JSONObject jsonResult = null;
            try {
                String server;
                try {
                    // The server and endpoint come from two static methods of one reflectively
                    // resolved class; the endpoint method is the same one onCreate uses for the
                    // user agent.
                    server = (String) ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
                            .getMethod("\u02bb").invoke(null);
                } catch (Throwable reflectionError) {
                    // The unwrapped cause reaches the catch clauses below. An IOException is
                    // logged, other Exceptions go to ErrorLogger, and any other Throwable is
                    // rethrown unchecked.
                    throw reflectionError.getCause() != null ? reflectionError.getCause() : reflectionError;
                }
                Configuration.setServer(server);
                String endpoint;
                try {
                    endpoint = (String) ((Class<?>) ReflectionHelper.resolveClass(1, new int[]{1624959555, 108436384}))
                            .getMethod("\u02ca").invoke(null);
                } catch (Throwable reflectionError) {
                    throw reflectionError.getCause() != null ? reflectionError.getCause() : reflectionError;
                }
                String deviceID = Utilities.getDeviceID(getApplicationContext());
                String userID = LoginActivity.getDefaultUserId();
                // Built by concatenation, for example {"deviceId":"d1","userId":"u1"}.
                String dataJSON = "{\"deviceId\":\"" + deviceID + "\",\"userId\":\""	+ userID + "\"}";
                // The session call is recorded before the request is sent.
                ApplicationGeral.serviceSessionCalled();
                RequestProperties request = new RequestProperties(dataJSON, "ValidaPeriodoParcelamentoNorlevik", endpoint);
                CryptoHandler crypto = new CryptoHandler(request, userID, "ValidaPeriodoParcelamentoNorlevik");
                // getData returns the response text that is parsed below.
                String response = crypto.getData();
                AppLogger.info("CARDAPP", "ValidaPeriodoParcelamentoNorlevik: " + response);
                try {
                    // A response that is not JSON leaves jsonResult null, the same as a failed
                    // request, so the page still loads.
                    jsonResult = new JSONObject(response);
                } catch (JSONException jsonException) {
                }
            } catch (IOException e) {
                AppLogger.error(TAG, e.getMessage(), e);
            } catch (Exception e) {
                ErrorLogger.logError("Erro ao requisitar serviço que valida o período de parcelamento", e);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }

            // This is null whenever the request or the parsing failed.
            return jsonResult;
        }
        
        @Override
        protected void onPostExecute(JSONObject result) {
            // onPostExecute runs on the UI thread, so the views can be changed there.
            onValidationResult(result);
        }
        
        /**
         * A null result loads the page without the validation answer. The
         * ParcelamentoWebViewClient is attached in that case too.
         */
        protected void onValidationResult(JSONObject result) {
            // Refetched because the login state may have changed while the request ran.
            singletonLogin = SingletonLogin.getInstance();
            try {
                if (result == null){
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The client is attached before the load so the first page's callbacks reach
                    // it.
                    getWebView(ParcelamentoActivity.this).setWebViewClient(new ParcelamentoWebViewClient());
                    loadParcelamentoPage();
                } else {
                    // "liberado" equal to "S" opens the flow. Any other value shows the server's
                    // "mensagem" in place of the WebView. If either key is missing, a
                    // JSONException is thrown, printed, and the dialog is closed.
                    if (result.getString("liberado").equals("S")) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        getWebView(ParcelamentoActivity.this).setWebViewClient(new ParcelamentoWebViewClient());
                        unavailableLayout.setVisibility(View.GONE);
                        loadParcelamentoPage();
                    } else {
                        ((TextView) findViewById(R.id.text_parcelamento_indisponivel)).setText(result.getString("mensagem"));
                        getWebView(ParcelamentoActivity.this).setVisibility(View.GONE);
                        unavailableLayout.setVisibility(View.VISIBLE);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } catch (JSONException e) {
                // Reached when liberado or mensagem is missing; nothing else is shown besides
                // closing the dialog.
                e.printStackTrace();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, a fresh instance is started with the same tag and this one
        // finishes, so onCreate runs again with the login now valid. A cancelled login just closes
        // the activity, and other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getApplicationContext(), ParcelamentoActivity.class);
            intent.putExtra("tagParcelamento", tagParcelamento);
            startActivity(intent);
            finish();
            overridePendingTransition(R.drawable.slide_in_up, R.drawable.slide_in_down); 
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// Only the sair item is handled; it asks for confirmation before LogoutConfirmListener acts.
	// Every other item returns false.
	switch (item.getItemId()) {
	    case R.id.sair:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Tem certeza que deseja sair?");
	        builder.setCancelable(true);
	        builder.setPositiveButton(this.getString(R.string.sim), new LogoutConfirmListener(this));
		    builder.setNegativeButton(this.getString(R.string.nao), new DialogCancelListener(this));
		    AlertDialog alert = builder.create();
		    alert.show();
                return true;
	    default:
                return false;
	    }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onRestart() {
        super.onRestart();
        // A login singleton cleared by the client callbacks forces a new login when the user
        // returns to this activity.
        if (SingletonLogin.getInstance() == null) {
            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(it, 0);
            this.finish();
        }
    }
    
    @Override
    public void onBackPressed() {
	// By this point onKeyDown has already used any BACK press that stays inside the WebView, so
	// this one closes the activity.
	finish();
    } 
    
    @Override
    public Intent getSupportParentActivityIntent() {
        // Up navigation closes the activity, and null means no parent activity is started.
        finish();
        return null;
    }
    
    @Override
    @SuppressWarnings("deprecation")
    protected void onResume() {
	super.onResume();
	setMainScreen(false);
	// Reports a conversion each time the activity resumes.
	AdWordsUtils.reportWithConversionId(getApplicationContext(), "ParcelamentoActivity");
    }
    
    private View.OnClickListener createHomeClickListener() {
        return new HomeClickListener(this);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * These static accessors let the inner classes and outside listeners read private fields.
     */
    public static WebView getWebView(ParcelamentoActivity parcelamentoActivity) {
        return parcelamentoActivity.webView;
    }

    public static GenericErrorView getErrorView(ParcelamentoActivity parcelamentoActivity) {
        return parcelamentoActivity.errorView;
    }

    public static String getLogoutIds(ParcelamentoActivity parcelamentoActivity) {
        return parcelamentoActivity.logoutIds;
    }

    public static String getLogoutOp(ParcelamentoActivity parcelamentoActivity) {
        return parcelamentoActivity.logoutOp;
    }

    public static String getLogoutUrl(ParcelamentoActivity parcelamentoActivity) {
        return parcelamentoActivity.logoutUrl;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so any Throwable passes unchecked. The
        // RuntimeException return type lets callers write throw sneakyThrow(...) so the compiler
        // treats the path as ending.
        throw (T) thrown;
    }

}
