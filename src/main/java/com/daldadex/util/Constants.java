/*
 * Holds app-wide constant tables and a lazily created singleton that keeps mutable session
 * settings. segmento indexes the parallel CLIENTE, CLIENTE_PURE and ASSETS arrays, so it must stay
 * between 0 and 2, matching VAREJO, PERSONNALITE and UNICLASS. It defaults to 0, VAREJO.
 * ConfigUtil.loadConfig stores the WebView user agent here, and getModifiedUserAgent extends it
 * for the app's own requests.
 */
package com.daldadex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.daldadex.lib.R;

public class Constants {

    public static final int             VAREJO      = 0;

    public static final int             PERSONNALITE = 1;

    public static final int             UNICLASS    = 2;

	public static final String UNICO = "U";

	public static final String CONCESSIONARIA = "C";

	public static final String TITULO = "F";

    public static final String[] BANCOS = new String[] { "000", "001", "003", "004", "012", "014",
            "019", "021", "024", "025", "029", "031", "033", "036", "037", "039", "040", "041",
            "044", "045", "047", "062", "063", "064", "065", "066", "069", "070", "072", "073",
            "074", "075", "076", "078", "079", "084", "096", "104", "107", "168", "184", "204",
            "208", "212", "213", "214", "215", "217", "218", "222", "224", "225", "229", "230",
            "233", "237", "241", "243", "246", "248", "249", "250", "254", "263", "265", "266",
            "300", "318", "320", "341", "356", "366", "370", "376", "389", "394", "399", "409",
            "412", "422", "453", "456", "464", "473", "477", "479", "487", "488", "492", "494",
            "495", "505", "600", "604", "610", "611", "612", "613", "623", "626", "630", "633",
            "634", "637", "638", "641", "643", "652", "653", "654", "655", "707", "719", "721",
            "724", "734", "735", "738", "739", "740", "741", "743", "744", "745", "746", "747",
            "748", "749", "751", "752", "753", "755", "756", "757", "077", "081", "082", "083",
            "085", "086", "087", "088", "089", "090", "091", "092", "094", "097", "098", "099" };

    /**
     * Parallel to CLIENTE_PURE and ASSETS, with one entry per segment constant in order 0, 1, 2.
     */
    private static final int[] CLIENTE = new int[] {R.string.segmento_varejo,
        R.string.segmento_personnalite, R.string.segmento_uniclass};

    private static final String[] CLIENTE_PURE = new String[] { "Itau", "Personnalite", "Uniclass" };

    private static final String[] ASSETS = new String[] { "/varejo", "/pers", "/uniclass" };

    private static Constants instance;

    public int segmento;

    private String userAgent;

    private boolean barCodeCapable;

    private boolean warningIncorrectBarcode = false;

    private String menuURL;

    /**
     * With agent "UA", versionName V and web-view name "Mapa", the result is "UA iPhone
     * (aplicativo_android versao=V)  " followed by the segment name and "Mapa". A null name adds
     * nothing. If no agent was stored yet, the text begins with "null".
     */
    public static String getModifiedUserAgent(Context pContext, String pNomeWebView) {
        String modifiedUserAgent;

        if (pNomeWebView == null) {
            pNomeWebView = "";
        }
        try {
            String versao = Constants.getAppVersion(pContext);
            modifiedUserAgent = getConstants().getUserAgent() + " iPhone " +
                    "(aplicativo_android versao=" + versao + ")" + "  " +
                    getConstants().getClienteSemAcentos() + pNomeWebView;
        }
        catch (PackageManager.NameNotFoundException e) {
            // The same text with the version left empty, giving "versao=)".
            modifiedUserAgent = getConstants().getUserAgent() + " iPhone " +
                    "(aplicativo_android versao=" + ")" + "  " +
                    getConstants().getClienteSemAcentos() + pNomeWebView;
        }
        return modifiedUserAgent;
    }

    public static String getModifiedUserAgent(Context pContext) {
        return getModifiedUserAgent(pContext, "");
    }

    public static String getAppVersion(Context pContext) throws PackageManager.NameNotFoundException {
        return pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName;
    }

    public String getCliente(Context pContext) {
        // Returns the localized segment name. An index outside 0..2 throws
        // ArrayIndexOutOfBoundsException, here and in the other array getters.
        return "" + pContext.getString(CLIENTE[segmento]);
    }

    public String getClienteSemAcentos() {
        return CLIENTE_PURE[segmento];
    }

    public boolean isItau() {
        return segmento == VAREJO;
    }

    public boolean isPersonnalite() {
        return segmento == PERSONNALITE;
    }

    public boolean isUniclass() {
        return segmento == UNICLASS;
    }

    public String getAssetsDir() {
        return ASSETS[segmento];
    }

    public void setSegmento(int pSegmento) {
        segmento = pSegmento;
    }

    /**
     * Creates the single instance on first use. Later calls return that same object and its
     * settings.
     */
    public static Constants getConstants() {
        if (instance == null) {
            instance = new Constants();
        }
        return instance;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Refusing to clone keeps the instance single.
        throw new CloneNotSupportedException();
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String pUserAgent) {
        userAgent = pUserAgent;
    }

    public boolean isBarCodeCapable() {
        return barCodeCapable;
    }

    public void setBarCodeCapable(boolean pBarCodeCapable) {
        barCodeCapable = pBarCodeCapable;
    }

    public boolean isWarningIncorrectBarcode() {
        return warningIncorrectBarcode;
    }

    public void setWarningIncorrectBarcode(boolean pWarningIncorrectBarcode) {
        warningIncorrectBarcode = pWarningIncorrectBarcode;
    }

    public String getMenuURL() {
        return menuURL;
    }

    public void setMenuURL(String pMenuUrl) {
        menuURL = pMenuUrl;
    }

    private Constants() {
    }

}
