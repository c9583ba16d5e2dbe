/*
 * Shows a token-entry screen built from a server response that arrives through the launching
 * Intent as an XML or JSON extra. onCreate binds every view and listener, then configureScreen
 * hides all token blocks and hands the payload to one of two parsers. Each parser turns the
 * payload into a list of link maps keyed by ID_SERV and related fields, then routes them.
 * Mandatory LOGON_* links open a block at once, several other links fill a device list, and a
 * single link opens the keychain, SMS or app block. Each block runs a helper thread and joins it
 * before touching views, and the screen ends through setResult, either cancelled or with a
 * "retorno" extra.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.TokenResult;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.SmsTokenThread;
import unnamed.TokenTextWatcher;
import unnamed.TokenTypeClickListener;
import unnamed.ValidaTokenFetchThread;
import unnamed.ValidaTokenClickListener;
import unnamed.ValidaTokenRunnable;
import unnamed.TokenValidationThread;
import unnamed.TokenFetchThread;
import unnamed.TokenLayoutClickListener;
import unnamed.ValidaTokenCloseClickListener;
import unnamed.ValidaTokenTimerTask;
import unnamed.ValidaTokenShowProgressTask;
import unnamed.TokenItemClickListener;

/**
 * Screen state lives in private fields, and listener and thread classes outside this class reach
 * it only through the static accessors below.
 */
public class ValidaTokenActivity extends BaseActivity {

    /**
     * Exposed to helper classes through getTag; the log calls in this class use literal tags
     * instead.
     */
    private static final String TAG = ValidaTokenActivity.class.getSimpleName();

    // Popup de Token Inválido
    private LinearLayout popupTokenInvalido;

    // Progress Bar do Token App
    private ProgressBar progressBarToken;

    // Timer do Token do App
    private Handler tokenTimerHandler;
    /**
     * Kept so executeTokenRequest can remove the pending tick from tokenTimerHandler; both stay
     * null until startTokenTimer runs.
     */
    private Runnable tokenTimerRunnable;

    // Lista de Dispositivos para Token
    private LinearLayout deviceListLayout;
    /**
     * Gets a DeviceAdapter only when more than one non-mandatory link arrives.
     */
    private ListView deviceListView;

    // Token iToken do App
    private LinearLayout tokenAppLayout;

    // Token iToken no Chaveiro
    private LinearLayout tokenChaveiroLayout;
    private TextView descricaoChaveiroText;
    /**
     * Each block shows either this button layout or its description layout: the button when
     * deviceList holds more than one entry, the description otherwise.
     */
    private LinearLayout buttonChaveiroLayout;
    private EditText tokenChaveiroEditText;
    private LinearLayout descricaoChaveiroLayout;

    // Token iToken por SMS
    private LinearLayout tokenSmsLayout;
    private TextView descricaoSmsText;
    private LinearLayout buttonSmsLayout;
    private LinearLayout descricaoSmsLayout;
    private EditText tokenSmsEditText;

    // Token iToken em outro Aplicativo
    private TextView descricaoAplicativoText;
    private LinearLayout buttonAplicativoLayout;
    private LinearLayout tokenAplicativoOutroLayout;
    private LinearLayout descricaoAplicativoLayout;
    private EditText tokenAplicativoEditText;

    // Lista de Dispositivos xml, json e objeto
    private String xmlData;
    /**
     * Read from the "xml" and "json" extras; when both are set, configureScreen uses the XML one.
     */
    private String jsonData;
    /**
     * Set only when the device list is shown, so it stays null when a single or mandatory link
     * opens a block directly; the show* methods test its size.
     */
    private List<Map<String, String>> deviceList;
    /**
     * The link the user is acting on; the parsers set it, and setCurrentLink can replace it.
     */
    private Map<String, String> currentLink;

    // Outros atributos
    private String dddSms;
    /**
     * Filled from TELEFONESMS in the payload and later overwritten with a masked form by
     * showSmsToken.
     */
    private String telefoneSms;
    /**
     * Top-level FINALSERIETOKEN, used in descriptions for mandatory links; single-link routing
     * uses the link's own FINALSERIETOKEN instead.
     */
    private String finalSerieToken;
    /**
     * Written through setProgressDialog and reset to null by dismissProgressDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared login singleton; its menu device status and last token decide how the app token is
     * handled.
     */
    private SingletonLogin login;


    // ******************** ACESSOS DOS LISTENERS E THREADS ***************
    ////////////////////////////////////////////////////////////////////////

    public static EditText getTokenChaveiroEditText(ValidaTokenActivity activity) {
        // These static accessors take the activity as their first argument so classes outside it
        // can read, write or call private members; each one only forwards, with no extra logic.
        return activity.tokenChaveiroEditText;
    }

    public static List<Map<String, String>> getDeviceList(ValidaTokenActivity activity) {
        return activity.deviceList;
    }

    public static TextView getDescricaoAplicativoText(ValidaTokenActivity activity) {
        return activity.descricaoAplicativoText;
    }

    public static LinearLayout getPopupTokenInvalido(ValidaTokenActivity activity) {
        return activity.popupTokenInvalido;
    }

    /**
     * Returns the value it stores so a caller can use the assignment as an expression; the other
     * static setters do the same.
     */
    public static Map<String, String> setCurrentLink(ValidaTokenActivity activity, Map<String, String> link) {
        activity.currentLink = link;
        return link;
    }

    public static void showChaveiroToken(ValidaTokenActivity activity, String[] extras) {
        activity.showChaveiroToken(extras);
    }

    public static TextView getDescricaoChaveiroText(ValidaTokenActivity activity) {
        return activity.descricaoChaveiroText;
    }

    public static ProgressDialog getProgressDialog(ValidaTokenActivity activity) {
        return activity.progressDialog;
    }

    public static ProgressDialog setProgressDialog(ValidaTokenActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
        return dialog;
    }

    public static String setDddSms(ValidaTokenActivity activity, String ddd) {
        activity.dddSms = ddd;
        return ddd;
    }

    public static EditText getTokenSmsEditText(ValidaTokenActivity activity) {
        return activity.tokenSmsEditText;
    }

    public static String getTag() {
        return TAG;
    }

    public static String setTelefoneSms(ValidaTokenActivity activity, String telefone) {
        activity.telefoneSms = telefone;
        return telefone;
    }

    public static Map<String, String> getCurrentLink(ValidaTokenActivity activity) {
        return activity.currentLink;
    }

    public static void showAplicativoOutroToken(ValidaTokenActivity activity, String[] extras) {
        activity.showAplicativoOutroToken(extras);
    }

    public static void hideInvalidTokenPopup(ValidaTokenActivity activity) {
        activity.hideInvalidTokenPopup();
    }

    public static void finishWithResult(ValidaTokenActivity activity, String content) {
        activity.finishWithResult(content);
    }

    public static void showSmsToken(ValidaTokenActivity activity, String[] extras) {
        activity.showSmsToken(extras);
    }

    /**
     * Generates a new token on every call instead of returning a cached value.
     */
    public static TokenResult getGeneratedToken(ValidaTokenActivity activity) {
        return activity.generateToken();
    }

    public static EditText getTokenAplicativoEditText(ValidaTokenActivity activity) {
        return activity.tokenAplicativoEditText;
    }

    public static void accessFinishCancelled(ValidaTokenActivity activity) {
        activity.finishCancelled();
    }

    public static void executeTokenRequest(ValidaTokenActivity activity, String[] extras) {
        activity.executeTokenRequest(extras);
    }

    public static SingletonLogin getLogin(ValidaTokenActivity activity) {
        return activity.login;
    }

    public static void showInvalidTokenPopup(ValidaTokenActivity activity) {
        activity.showInvalidTokenPopup();
    }

    public static Handler getTokenTimerHandler(ValidaTokenActivity activity) {
        return activity.tokenTimerHandler;
    }

    public static LinearLayout getDeviceListLayout(ValidaTokenActivity activity) {
        return activity.deviceListLayout;
    }

    public static ProgressBar getProgressBarToken(ValidaTokenActivity activity) {
        return activity.progressBarToken;
    }

    /**
     * Re-runs the whole parse and resets block visibility, not just a redraw.
     */
    public static void configureScreen(ValidaTokenActivity activity) {
        activity.configureScreen();
    }


    // INICIA A ACTIVITY
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("ITAU", "[Activity] Valida Token");

        // Must run before any findViewById below, which would otherwise return null.
        setContentView(R.layout.validatoken_activity);

        login = SingletonLogin.getInstance();

        // At most one of these is expected; when both are missing, configureScreen cancels the
        // screen.
        xmlData = getIntent().getStringExtra("xml");
        jsonData = getIntent().getStringExtra("json");

        deviceListLayout = (LinearLayout) this.findViewById(R.id.llListaDispositivos);
        deviceListView = (ListView) this.findViewById(R.id.lvDispositivos);

        // The same close listener class is attached to the list's exit icon and to each block's
        // exit icon.
        deviceListView.setOnItemClickListener(createDeviceItemClickListener());
        ((ImageView) this.findViewById(R.id.sairListaDispositivos)).setOnClickListener(createCloseClickListener());

        tokenAppLayout = (LinearLayout) this.findViewById(R.id.llTokenApp);

        tokenChaveiroLayout = (LinearLayout) this.findViewById(R.id.llTokenChaveiro);
        ((ImageView) this.findViewById(R.id.sairTokenChaveiro)).setOnClickListener(createCloseClickListener());
        descricaoChaveiroText = (TextView) this.findViewById(R.id.tvDescricaoTokenChaveiro);
        buttonChaveiroLayout = (LinearLayout) this.findViewById(R.id.llButtonTokenChaveiro);
        // Each toggle listener is built with the block layout it belongs to.
        buttonChaveiroLayout.setOnClickListener(createToggleClickListener(tokenChaveiroLayout));
        descricaoChaveiroLayout = (LinearLayout) this.findViewById(R.id.llDescricaoTokenChaveiro);

        Button continuarButtonChaveiro = (Button) this.findViewById(R.id.btContinuarChaveiro);
        // The tag string ("chaveiro", "sms", "aplicativo") tells the shared listener class which
        // block's field to submit.
        continuarButtonChaveiro.setOnClickListener(createContinueClickListener("chaveiro"));
        tokenChaveiroEditText = (EditText) this.findViewById(R.id.etTokenChaveiro);
        // The watcher gets the block's continue button, so typing in this field can affect that
        // button.
        tokenChaveiroEditText.addTextChangedListener(createTokenTextWatcher(continuarButtonChaveiro));

        tokenSmsLayout = (LinearLayout) this.findViewById(R.id.llTokenSMS);
        ((ImageView) this.findViewById(R.id.sairTokenSMS)).setOnClickListener(createCloseClickListener());
        descricaoSmsText = (TextView) this.findViewById(R.id.tvDescricaoTokenSMS);
        buttonSmsLayout = (LinearLayout) this.findViewById(R.id.llButtonTokenSMS);
        buttonSmsLayout.setOnClickListener(createToggleClickListener(tokenSmsLayout));
        descricaoSmsLayout = (LinearLayout) this.findViewById(R.id.llDescricaoTokenSMS);

        Button continuarButtonSMS = (Button) this.findViewById(R.id.btContinuarSMS);
        continuarButtonSMS.setOnClickListener(createContinueClickListener("sms"));
        tokenSmsEditText = (EditText) this.findViewById(R.id.etTokenSMS);
        tokenSmsEditText.addTextChangedListener(createTokenTextWatcher(continuarButtonSMS));
        ((ImageView) this.findViewById(R.id.ivReloadSMS)).setOnClickListener(new ValidaTokenClickListener(this));

        tokenAplicativoOutroLayout = (LinearLayout) this.findViewById(R.id.llTokenAplicativoOutro);
        ((ImageView) this.findViewById(R.id.sairTokenAplicativoOutro)).setOnClickListener(createCloseClickListener());
        descricaoAplicativoText = (TextView) this.findViewById(R.id.tvDescricaoTokenAplicativoOutro);
        buttonAplicativoLayout = (LinearLayout) this.findViewById(R.id.llButtonTokenAplicativoOutro);
        buttonAplicativoLayout.setOnClickListener(createToggleClickListener(tokenAplicativoOutroLayout));
        descricaoAplicativoLayout = (LinearLayout) this.findViewById(R.id.llDescricaoTokenAplicativoOutro);

        Button continuarButtonAplicativo = (Button) this.findViewById(R.id.btContinuaraplicativoOutro);
        continuarButtonAplicativo.setOnClickListener(createContinueClickListener("aplicativo"));
        tokenAplicativoEditText = (EditText) this.findViewById(R.id.etTokenAplicativoOutro);
        tokenAplicativoEditText.addTextChangedListener(createTokenTextWatcher(continuarButtonAplicativo));

        // Error popup that showInvalidTokenPopup and hideInvalidTokenPopup animate.
        popupTokenInvalido = (LinearLayout) this.findViewById(R.id.popup_token_invalido);
        progressBarToken = (ProgressBar) this.findViewById(R.id.pbToken);

        // Runs last because parsing reads and toggles the views bound above and may finish the
        // activity.
        configureScreen();
    }

    // TELA EM PRIMEIRO PLANO
    @Override
    protected void onResume() {
        super.onResume();
        // Reports lifecycle data to the analytics utility on every return to the foreground.
        AdobeMobileUtils.collectLifecycleData(this);
    }

    // RETORNA PARA A ACTIVITY ANTERIOR
    private void finishCancelled() {
        // The caller receives no data Intent, only the cancelled code.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    // RETORNA PARA A ACTIVITY ANTERIOR
    private void finishWithResult(String content) {
        // Reuses the launching Intent as the result, so the caller gets its own extras back plus
        // "retorno".
        Intent returnIntent = getIntent();
        returnIntent.putExtra("retorno", content);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

        // Called after finish so the closing transition replaces the default exit animation.
        overridePendingTransition(R.drawable.style_no_animation, R.drawable.slide_to_top);
    }

    // GERA O VALOR DO TOKEN
    private TokenResult generateToken() {
        // Produces a token through the Helper library in a fixed order: init with this context,
        // fetch the core string, load the seed, verify it, then build the result.
        Log.d("ITAU", "Gerando Valor de Token");

        String seed;

        Helper.setContextAndInit(this);
        Helper.getCoreString();
        // Seed comes from local storage through Utils.carregaSemente.
        seed = Utils.carregaSemente(this);

        try {
            // Any exception from verification is swallowed, so generation continues whatever the
            // check does.
            Helper.verifyData(seed, "".getBytes());
        } catch (Exception e) {
            // falha ignorada
        }

        List<String> tokens = Helper.generateRandomTokens();
        // Only the first generated token is used, combined with Helper.readFirstEntry to build the
        // result.
        return Helper.getCoreResult(Helper.readFirstEntry(), tokens.get(0).getBytes());
    }


    // ************************** DIALOGS *********************************
    ////////////////////////////////////////////////////////////////////////

    // MOSTRA DIALOG
    protected void showLoadingDialog() {
        // Posted to the UI thread so worker threads can call it safely without touching views
        // themselves.
        runOnUiThread(new ValidaTokenShowProgressTask(this));
    }

    // ESCONDE DIALOG
    protected void dismissProgressDialog() {
        // Dismisses only a dialog that is showing, then clears the field so a later show starts
        // from a new dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    // ************************** LISTENERS *******************************
    ////////////////////////////////////////////////////////////////////////

    // CLOSE
    private View.OnClickListener createCloseClickListener() {
        // A new listener instance per call; each one holds a reference to this activity.
        return new ValidaTokenCloseClickListener(this);
    }

    // TOGGLE
    private View.OnClickListener createToggleClickListener(LinearLayout linearLayout) {
        return new TokenLayoutClickListener(this, linearLayout);
    }

    // DEVICE ITEM
    private AdapterView.OnItemClickListener createDeviceItemClickListener() {
        return new TokenItemClickListener(this);
    }

    // CONTINUE
    private View.OnClickListener createContinueClickListener(final String tipoToken) {
        // The tipoToken string passed here identifies the block whose continue button was pressed.
        return new TokenTypeClickListener(this, tipoToken);
    }

    // EDITTEXT WATCHER
    private TextWatcher createTokenTextWatcher(final Button continuarButton) {
        return new TokenTextWatcher(this, continuarButton);
    }


    // ************************ PARSE DE RESPONSE *************************
    ////////////////////////////////////////////////////////////////////////

    // CONFIGURA TELA
    private void configureScreen() {
        // Every block is hidden first, so a rerun through the static configureScreen starts from a
        // clean screen.
        deviceListLayout.setVisibility(View.GONE);
        tokenAppLayout.setVisibility(View.GONE);
        tokenChaveiroLayout.setVisibility(View.GONE);
        tokenSmsLayout.setVisibility(View.GONE);
        tokenAplicativoOutroLayout.setVisibility(View.GONE);

        // XML takes priority; JSON is parsed only when the XML extra is absent.
        if (xmlData != null) {
            parseXmlResponse();
        } else if (jsonData != null) {
            parseJsonResponse();
        } else {
            // Without a payload there is nothing to show, so the caller gets RESULT_CANCELED.
            finishCancelled();
        }
    }

    // CONFIGURA MENSAGENS DE TOKENS
    private void parseJsonResponse() {
        // Expects DADOS.LINKS.LINK; any missing required key throws JSONException, which cancels
        // the screen below.
        try {
            JSONObject response = new JSONObject(jsonData);

            List<Map<String, String>> links = new ArrayList<Map<String, String>>();

            // LINK can be an array of links or a single object, and the instanceof test handles
            // both shapes.
            if (response.getJSONObject("DADOS").getJSONObject("LINKS").get("LINK") instanceof JSONArray) {
                JSONArray jsonArray = response.getJSONObject("DADOS").getJSONObject("LINKS").getJSONArray("LINK");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject linkJson = jsonArray.getJSONObject(i);
                    Map<String, String> item = new HashMap<String, String>();
                    // ID_SERV, ACTION, ID and OP are required; getString throws when any of them
                    // is absent.
                    item.put("ID_SERV", linkJson.getString("ID_SERV"));
                    item.put("ACTION", linkJson.getString("ACTION"));
                    item.put("ID", linkJson.getString("ID"));
                    item.put("OP", linkJson.getString("OP"));

                    // Optional keys are stored only when present and non-null, so map.get returns
                    // null for them otherwise.
                    if (!linkJson.isNull("STATUSDS")) item.put("STATUSDS", linkJson.getString("STATUSDS"));
                    if (!linkJson.isNull("FINALSERIETOKEN")) item.put("FINALSERIETOKEN", linkJson.getString("FINALSERIETOKEN"));
                    if (!linkJson.isNull("INDICE")) item.put("INDICE", linkJson.getString("INDICE"));

                    links.add(item);
                }

                // Top-level DADOS fields go into activity fields, not into the link maps.
                if (!response.getJSONObject("DADOS").isNull("FINALSERIETOKEN")) {
                    finalSerieToken = response.getJSONObject("DADOS").getString("FINALSERIETOKEN");
                }

                if (!response.getJSONObject("DADOS").isNull("TELEFONESMS")) {
                    telefoneSms = response.getJSONObject("DADOS").getString("TELEFONESMS");
                }

                if (!response.getJSONObject("DADOS").isNull("DDDSMS")) {
                    dddSms = response.getJSONObject("DADOS").getString("DDDSMS");
                }
            } else {
                JSONObject linkJson = response.getJSONObject("DADOS").getJSONObject("LINKS").getJSONObject("LINK");
                Map<String, String> item = new HashMap<String, String>();
                item.put("ID_SERV", linkJson.getString("ID_SERV"));
                item.put("ACTION", linkJson.getString("ACTION"));
                item.put("ID", linkJson.getString("ID"));
                item.put("OP", linkJson.getString("OP"));

                if (!linkJson.isNull("STATUSDS")) item.put("STATUSDS", linkJson.getString("STATUSDS"));
                if (!linkJson.isNull("FINALSERIETOKEN")) item.put("FINALSERIETOKEN", linkJson.getString("FINALSERIETOKEN"));
                if (!linkJson.isNull("INDICE")) item.put("INDICE", linkJson.getString("INDICE"));

                if (!response.getJSONObject("DADOS").isNull("FINALSERIETOKEN")) {
                    finalSerieToken = response.getJSONObject("DADOS").getString("FINALSERIETOKEN");
                }

                if (!response.getJSONObject("DADOS").isNull("TELEFONESMS")) {
                    telefoneSms = response.getJSONObject("DADOS").getString("TELEFONESMS");
                }

                if (!response.getJSONObject("DADOS").isNull("DDDSMS")) {
                    dddSms = response.getJSONObject("DADOS").getString("DDDSMS");
                }

                links.add(item);
            }

            // Becomes true when any LOGON_* link is found, which suppresses the device list and
            // single-link routing below.
            boolean obrigatorio = false;

            // Every link is checked, so when several mandatory links exist, the last one leaves
            // its value in currentLink.
            for (Map<String, String> link : links) {
                Log.i("OBRIG", link.get("ID_SERV"));

                // A mandatory keychain link shows its block straight away, without the fetch
                // thread that showChaveiroToken would start.
                if (link.get("ID_SERV").equals("LOGON_TOKEN_OBRIG")) {
                    obrigatorio = true;

                    currentLink = link;

                    descricaoChaveiroText.setText(Html.fromHtml(
                            String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                            finalSerieToken)
                    ));

                    descricaoChaveiroLayout.setVisibility(View.VISIBLE);
                    buttonChaveiroLayout.setVisibility(View.GONE);
                    tokenChaveiroLayout.setVisibility(View.VISIBLE);
                }

                if (link.get("ID_SERV").equals("LOGON_TOKEN_APP")) {
                    obrigatorio = true;

                    currentLink = link;

                    // With device status "01" the token is generated on this device through
                    // showAppToken; otherwise the other-app entry block is shown with the
                    // top-level series ending.
                    if (login.getMenu().statusDispositivo.equals("01")) {

                        showAppToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                    } else {
                        descricaoAplicativoText.setText(Html.fromHtml(
                                String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                                        finalSerieToken)
                        ));

                        descricaoAplicativoLayout.setVisibility(View.VISIBLE);
                        buttonAplicativoLayout.setVisibility(View.GONE);
                        tokenAplicativoOutroLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Routing for non-mandatory links: more than one builds the picker, and exactly one
            // opens its block directly.
            if (!links.isEmpty()) {
                if (!obrigatorio) {
                    // Example: links ITOKEN_SMS and I_TOKEN_APP with no LOGON_* entry give a
                    // device list with two rows.
                    if (links.size() > 1) {
                        deviceList = links;
                        deviceListLayout.setVisibility(View.VISIBLE);

                        DeviceAdapter deviceAdapter = new DeviceAdapter(links, getBaseContext());
                        deviceListView.setAdapter(deviceAdapter);
                        deviceAdapter.notifyDataSetChanged();
                    } else {
                        // A single link whose ID_SERV matches none of the three cases leaves every
                        // block hidden.
                        currentLink = links.get(0);

                        if (currentLink.get("ID_SERV").equals("I_TOKEN_OBRIG")) {
                            descricaoChaveiroText.setText(Html.fromHtml(
                                    String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                                            currentLink.get("FINALSERIETOKEN"))
                            ));

                            // The description is set here because showChaveiroToken only toggles
                            // layouts and never writes the text.
                            showChaveiroToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                        } else if (currentLink.get("ID_SERV").equals("ITOKEN_SMS")) {
                            // The SMS path passes only STATUSDS and INDICE to the helper thread.
                            showSmsToken(currentLink.get("STATUSDS"), currentLink.get("INDICE"));
                        } else if (currentLink.get("ID_SERV").equals("I_TOKEN_APP")) {
                            if (login.getMenu().statusDispositivo.equals("01")) {
                                showAppToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                            } else {
                                descricaoAplicativoText.setText(Html.fromHtml(
                                        String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                                                currentLink.get("FINALSERIETOKEN"))
                                ));

                                showAplicativoOutroToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                            }
                        }
                    }
                }
            } else {
                // An empty LINKS structure cancels the screen.
                finishCancelled();
            }
        } catch (JSONException e) {
            // Any malformed or incomplete JSON cancels instead of showing a partial screen.
            e.printStackTrace();
            finishCancelled();
        }
    }

    // CONFIGURA MENSAGENS DE TOKENS
    private void parseXmlResponse() {
        // True while the parser is inside a LINK element, so that child tags become link fields
        // instead of top-level values.
        boolean verify = false;

        List<Map<String, String>> links = new ArrayList<Map<String, String>>();
        // Replaced with a fresh map at each LINK start, so no fields leak from one link to the
        // next.
        Map<String, String> linkMap = new HashMap<String, String>();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            // Trimmed so whitespace around the document does not reach the parser.
            xpp.setInput(new StringReader(xmlData.trim()));

            // The loop advances one event per turn, and the branches below advance further while
            // reading element text.
            while (xpp.next() != XmlPullParser.END_DOCUMENT) {
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    // Entering LINK opens a new map and sets verify, so later start tags are
                    // stored as link fields.
                    if (xpp.getName().equals("LINK")) {
                        verify = true;

                        linkMap = new HashMap<String, String>();

                        xpp.next();
                    }

                    // Outside a LINK, the first next moves to the element's text and the second to
                    // its end tag, so the element must hold plain text.
                    if (!verify && xpp.getName().equals("FINALSERIETOKEN")) {
                        xpp.next();
                        finalSerieToken = xpp.getText();
                        xpp.next();
                    }

                    if (!verify && xpp.getName().equals("DDDSMS")) {
                        xpp.next();
                        dddSms = xpp.getText();
                        xpp.next();
                    }

                    if (!verify && xpp.getName().equals("TELEFONESMS")) {
                        xpp.next();
                        telefoneSms = xpp.getText();
                        xpp.next();
                    }

                    // Inside a LINK, each start tag becomes a key holding its text; for example,
                    // <ID_SERV>ITOKEN_SMS</ID_SERV> stores ID_SERV=ITOKEN_SMS.
                    if (verify) {
                        String key = xpp.getName();
                        xpp.next();
                        String value = xpp.getText();
                        xpp.next();

                        linkMap.put(key, value);
                    }
                }

                // Closing LINK commits the map and clears verify; the final next steps past the
                // end tag.
                if (xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("LINK")) {
                    links.add(linkMap);

                    verify = false;

                    xpp.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From here the routing matches the JSON path, using the links gathered from XML.
        boolean obrigatorio = false;

        for (Map<String, String> link : links) {
            Log.i("OBRIG", link.get("ID_SERV"));

            // As in the JSON path, a mandatory keychain link opens its block directly with the
            // top-level series ending.
            if (link.get("ID_SERV").equals("LOGON_TOKEN_OBRIG")) {
                obrigatorio = true;

                currentLink = link;

                descricaoChaveiroText.setText(Html.fromHtml(
                        String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                        finalSerieToken)
                ));

                descricaoChaveiroLayout.setVisibility(View.VISIBLE);
                buttonChaveiroLayout.setVisibility(View.GONE);
                tokenChaveiroLayout.setVisibility(View.VISIBLE);
            }

            if (link.get("ID_SERV").equals("LOGON_TOKEN_APP")) {
                obrigatorio = true;

                currentLink = link;

                // Same "01" device-status check as the JSON path, choosing between on-device
                // generation and typed entry.
                if (login.getMenu().statusDispositivo.equals("01")) {
                    showAppToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                } else {
                    descricaoAplicativoText.setText(Html.fromHtml(
                            String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                                    finalSerieToken)
                    ));

                    descricaoAplicativoLayout.setVisibility(View.VISIBLE);
                    buttonAplicativoLayout.setVisibility(View.GONE);
                    tokenAplicativoOutroLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // A non-empty list that holds no mandatory link is routed by its size.
        if (!links.isEmpty()) {
            if (!obrigatorio) {
                if (links.size() > 1) {
                    deviceList = links;
                    deviceListLayout.setVisibility(View.VISIBLE);

                    DeviceAdapter deviceAdapter = new DeviceAdapter(links, getBaseContext());
                    deviceListView.setAdapter(deviceAdapter);
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    currentLink = links.get(0);

                    // For a single link, the description text is written here before the block is
                    // shown.
                    if (currentLink.get("ID_SERV").equals("I_TOKEN_OBRIG")) {
                        descricaoChaveiroText.setText(Html.fromHtml(
                                String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                                currentLink.get("FINALSERIETOKEN"))
                        ));

                        showChaveiroToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                    } else if (currentLink.get("ID_SERV").equals("ITOKEN_SMS")) {
                        showSmsToken(currentLink.get("STATUSDS"), currentLink.get("INDICE"));
                    } else if (currentLink.get("ID_SERV").equals("I_TOKEN_APP")) {
                        if (login.getMenu().statusDispositivo.equals("01")) {
                            showAppToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                        } else {
                            descricaoAplicativoText.setText(Html.fromHtml(
                                    String.format("Falta pouco para finalizar esta transa\u00e7\u00e3o<br>Agora \u00e9 s\u00f3 digitar o c\u00f3digo iToken <b>final %s</b>.",
                                    currentLink.get("FINALSERIETOKEN"))
                            ));

                            showAplicativoOutroToken(currentLink.get("STATUSDS"), currentLink.get("FINALSERIETOKEN"), currentLink.get("INDICE"));
                        }
                    }
                }
            }
        } else {
            // No complete LINK was read, so the screen is cancelled.
            finishCancelled();
        }
    }

    // CONFIGURA BLOCO DE TOKEN no CHAVEIRO
    private void showChaveiroToken(String... extras) {
        // Starts the fetch thread and joins it, so the layout changes below wait until the thread
        // ends.
        Thread tokenFetchThread = new ValidaTokenFetchThread(this, extras);
        tokenFetchThread.start();
        try {
            tokenFetchThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // With more than one device, the toggle button is shown instead of the description; with
        // one or none, the description is shown.
        if (deviceList != null && deviceList.size() > 1) {
            descricaoChaveiroLayout.setVisibility(View.GONE);
            buttonChaveiroLayout.setVisibility(View.VISIBLE);
        } else {
            descricaoChaveiroLayout.setVisibility(View.VISIBLE);
            buttonChaveiroLayout.setVisibility(View.GONE);
        }

        // Hiding the list after showing the block leaves only the chosen block on screen.
        tokenChaveiroLayout.setVisibility(View.VISIBLE);
        deviceListLayout.setVisibility(View.GONE);
    }

    // CONFIGURA BLOCO DE TOKEN SMS
    private void showSmsToken(String... extras) {
        // The SMS thread is joined before telefoneSms is read below.
        Thread tokenFetchThread = new SmsTokenThread(this, extras);
        tokenFetchThread.start();
        try {
            tokenFetchThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (deviceList != null && deviceList.size() > 1) {
            descricaoSmsLayout.setVisibility(View.GONE);
            buttonSmsLayout.setVisibility(View.VISIBLE);
        } else {
            descricaoSmsLayout.setVisibility(View.VISIBLE);
            buttonSmsLayout.setVisibility(View.GONE);
        }

        // Keeps the number from index 6 on and adds a mask: "00123456789" becomes "XXXX-56789",
        // while "912345678" becomes "XXXXX-678". A value shorter than six characters makes
        // substring throw.
        telefoneSms = telefoneSms.startsWith("00") ? (String.format("XXXX-%s", telefoneSms.substring(6))) : (String.format("XXXXX-%s", telefoneSms.substring(6)));
        // The area code is always shown as the fixed text "(XX)".
        descricaoSmsText.setText(Html.fromHtml(
                String.format("C\u00f3digo enviado via SMS para <b>%s %s</b>.", "(XX)", telefoneSms)
        ));

        tokenSmsLayout.setVisibility(View.VISIBLE);
        deviceListLayout.setVisibility(View.GONE);
    }

    // CONFIGURA TOKEN APP
    private void showAppToken(String... extras) {
        // Shown before the thread starts, so the block is visible while the fetch runs.
        tokenAppLayout.setVisibility(View.VISIBLE);

        Thread itokenAppConfiguraThread = new TokenFetchThread(this, extras);
        itokenAppConfiguraThread.start();
        try {
            itokenAppConfiguraThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A new token equal to the login's last token starts the countdown timer; a different one
        // is handed to ValidaTokenRunnable after a 3000 ms delay.
        TokenResult token = generateToken();
        if (login.getLastToken().equals(token.getValue())) {
            startTokenTimer();
        } else {
            new Handler().postDelayed(new ValidaTokenRunnable(this, token), 3000);
        }
    }

    // CONFIGURA BLOCO DE TOKEN APP de OUTRO DISPOSITIVO
    private void showAplicativoOutroToken(String... extras) {
        // Reuses the fetch thread class from the app path; only the visible block differs.
        Thread tokenFetchThread = new TokenFetchThread(this, extras);
        tokenFetchThread.start();
        try {
            tokenFetchThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Same device-count rule as the other blocks: with more than one device, the button
        // replaces the description.
        if (deviceList != null && deviceList.size() > 1) {
            descricaoAplicativoLayout.setVisibility(View.GONE);
            buttonAplicativoLayout.setVisibility(View.VISIBLE);
        } else {
            descricaoAplicativoLayout.setVisibility(View.VISIBLE);
            buttonAplicativoLayout.setVisibility(View.GONE);
        }

        tokenAplicativoOutroLayout.setVisibility(View.VISIBLE);
        deviceListLayout.setVisibility(View.GONE);
    }


    // *************************** AUTENTICANDO ***************************
    ////////////////////////////////////////////////////////////////////////

    // AUTENTICA O TOKEN INCLUINDO OS EXTRAS
    private void executeTokenRequest(String... extras) {
        // Cancels any pending timer tick first, so it cannot fire while validation runs.
        if (tokenTimerHandler != null) {
            tokenTimerHandler.removeCallbacks(tokenTimerRunnable);
        }

        // Joined, so this method returns only after the validation thread ends.
        Thread tokenValidationThread = new TokenValidationThread(this, extras);
        tokenValidationThread.start();
        try {
            tokenValidationThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    // ************************** POPUP DE ERRO ***************************
    ////////////////////////////////////////////////////////////////////////

    // MOSTRA ALERTA DE ERRO
    private void showInvalidTokenPopup() {
        // Animates only from GONE; the animation itself leaves the view's visibility value
        // unchanged.
        if (popupTokenInvalido.getVisibility() == View.GONE) {
            // Scales height from 0 to 1 around the top edge (pivot x at the right edge, y at the
            // top), over 500 ms; fillAfter keeps the last frame.
            ScaleAnimation animation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation.setFillAfter(true);
            animation.setDuration(500);
            popupTokenInvalido.startAnimation(animation);
        }
    }

    // ESCONDE OS ALERTAS DE ERRO
    private void hideInvalidTokenPopup() {
        // Runs only while VISIBLE.
        if (popupTokenInvalido.getVisibility() == View.VISIBLE) {
            // The reverse scale, height from 1 to 0, so the popup shrinks upward into its top
            // edge.
            ScaleAnimation animation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            animation.setFillAfter(true);
            animation.setDuration(500);
            popupTokenInvalido.startAnimation(animation);
        }
    }


    // *************************** CALLBACKS ******************************
    ////////////////////////////////////////////////////////////////////////

    // INICIA O TIMER
    private void startTokenTimer() {
        // The progress bar appears before the first tick is scheduled.
        progressBarToken.setVisibility(View.VISIBLE);

        Log.d("ITAU", "Inicia Token Timer");
        // A Handler made here is tied to the calling thread's looper; the first
        // ValidaTokenTimerTask run comes after 1000 ms.
        tokenTimerHandler = new Handler();
        tokenTimerRunnable = new ValidaTokenTimerTask(this);
        tokenTimerHandler.postDelayed(tokenTimerRunnable, 1000);
    }


//    ************************** CUSTOM ADAPTERS ***************************
//    ///////////////////////////////////////////////////////////////////////

    @SuppressLint("ViewHolder")
    class DeviceAdapter extends BaseAdapter {

        /**
         * Holds the same list object as deviceList.
         */
        private List<Map<String, String>> devices;
        private LayoutInflater inflater;
        private Context context;

        /**
         * The inflater is taken from the given context once and reused for every row.
         */
        public DeviceAdapter(List<Map<String, String>> linkData, Context context) {
            devices = linkData;

            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Inflates a new row on every call and ignores the recycled view, which is why the
         * ViewHolder lint check is suppressed.
         */
        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            // Get the data item for this position
            Map<String, String> device = (Map<String, String>) getItem(position);

            contentView = inflater.inflate(R.layout.rowlist_dispositivos_token, viewGroup, false);
            ImageView deviceSmallImage = (ImageView) contentView.findViewById(R.id.ivDispositivo);
            TextView deviceName = (TextView) contentView.findViewById(R.id.tvDispositivo);

            // An ID_SERV outside these three values leaves the row's image and text at their
            // layout defaults.
            if (device.get("ID_SERV").equals("I_TOKEN_OBRIG")) {
                deviceSmallImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_itoken_chaveiro));
                deviceName.setText("iToken no \"chaveiro\"");
            } else if (device.get("ID_SERV").equals("ITOKEN_SMS")) {
                deviceSmallImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_itoken_sms));
                deviceName.setText("iToken por SMS");
            } else if (device.get("ID_SERV").equals("I_TOKEN_APP")) {
                deviceSmallImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_itoken_aplicativo));
                deviceName.setText("iToken no app");
            }

            // Return the completed view to render on screen
            return contentView;
        }

        public int getCount() {
            // A null list counts as zero rows.
            return devices != null ? devices.size() : 0;
        }

        public Object getItem(int position) {
            // Returns one of the link maps held in devices.
            return devices != null ? devices.get(position) : null;
        }

        public long getItemId(int position) {
            // The position doubles as the row id, so ids are not stable if the list changes.
            return position;
        }
    }
}
