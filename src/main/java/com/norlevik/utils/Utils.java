/*
 * Static helpers shared across the app: stored access dates, counters and a token seed, parsing
 * and formatting of pt-BR money strings and dates, card images downloaded and cached with
 * brand-specific drawable fallbacks, Base64 conversion of strings, bitmaps and files, generic
 * error alerts, keyboard and display metrics, and tab styling. Most methods are independent and
 * hold no state of their own. The shared state lives in the cached menu JSON in menuNorleVik and
 * in the preference stores behind SecurePreferences and PrefsStore. Their per-user keys come from
 * LoginActivity's default user id or from the current card holder's getCPF(). Image loaders check
 * Cache or FileCache first, go to the network only on a miss, and write the result back so the
 * next call for the same key is served locally.
 */
package com.norlevik.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.daldadex.security.CryptoHandler;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.securityi.SecurePreferences;
import com.norlevik.activity.LoginActivity;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.help.FaceliftHelpActivityOld;
import com.norlevik.faturadigital.model.adicional.DadosAdicionalModel;
import com.norlevik.faturadigital.model.adicional.LancamentosFaturaAdicionalModel;
import com.norlevik.helpers.ItemMeuCartaoLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.helpers.OcorrenciaHelper;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.model.ParseTimeLine.MensagensModel;
import com.norlevik.views.SlidingTabLayout;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapLoadTask;
import unnamed.GradientBackground;
import unnamed.ReflectionHelper;
import unnamed.AppLogger;
import unnamed.PrefsStore;
import unnamed.R;

public class Utils {

    private static ApplicationGeral instance;
    private static Handler handler;
    /**
     * Charset name that encodeString and decodeString use to turn text into bytes and back again.
     */
    private static final String UTF_8 = "UTF-8";

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Preference key whose value is a JSON object mapping each login to its first-entry timestamp;
     * setFirstTimeEnter writes it and getFirstTimeEnter reads it.
     */
    private static final String FIRST_TIME_ENTER = "firstTimeEnter";
    /**
     * Preference key holding a JSON object of login to first-access timestamp, used only by
     * getFirstAccessVejaComoFunciona.
     */
    private static final String VEJA_COMO_FUNCIONA_FIRST_ACCESS = "VejaComoFuncionaFirstAccess";

    /**
     * Suffix appended to the card holder's getCPF() value, so each holder keeps a separate
     * last-use date.
     */
    private static final String USE_TOKEN_TIME_ENTER = "useTokenTimeEnter";
    /**
     * Suffix appended to LoginActivity.getDefaultUserId(), so the access counter is kept per user.
     */
    private static final String USE_TOKEN_ACCESS_COUNT = "useTokenAccessCount";
    /**
     * Suffix appended to getCPF(), like USE_TOKEN_TIME_ENTER, giving a second independent
     * per-holder date.
     */
    private static final String INCENTIVO_LOCAL_NOTIFICATION_LAST_USE_DATE = "lastUseLocalNotificationToken";
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
    private static final String YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Key under which PrefsStore keeps the token seed; gravaSemente, apagaSemente and
     * carregaSemente all go through it.
     */
    public static final String TOKEN_SEMENTE = "TOKEN_SEMENTE";

    public static final String HOCKEY_APP_USER = "hockeyAppUser";


    public static String getUltAccess(Context context) {

        // Returns the value written by saveUltAccess; both use the key "ultAcces", so renaming the
        // key in one method requires the same change in the other.
        return SecurePreferences.get(context, "ultAcces");
    }

    public static void saveUltAccess(Context context) {

        Date curDate = new Date();
        // Millisecond-precision local timestamp, the same pattern as YYYY_MM_DD_HH_MM_SS_SSS.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String DateToStr = format1.format(curDate);

        SecurePreferences.set(context, "ultAcces", DateToStr);
    }

    /**
     * Reads the whole file as text, Base64-decodes it, empties and deletes the file, and moves the
     * decoded text into the "cc" preference. The returned value is read back from that preference,
     * not taken from the decoded text.
     */
    public static String encryptedDataFromFile(Context context, File file) {
        String encodeDados = null;
        String resultDados = null;

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            // The buffer is sized from the byte length, which equals the character count only for
            // single-byte text such as Base64.
            char[] inputBuffer = new char[(int) file.length()];
            br.read(inputBuffer, 0, (int) file.length());
            encodeDados = new String(inputBuffer);
            br.close();
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        resultDados = decodeString(encodeDados);

        // apagar o arquivo
        try {
            FileOutputStream fos = new FileOutputStream(file);
            OutputStreamWriter out = new OutputStreamWriter(fos);
            out.write("");
            out.close();
            fos.close();
            file.delete();
        } catch (FileNotFoundException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }

        // Only non-empty decoded text replaces the stored value; an empty decode leaves the
        // previous "cc" value in place, and that old value is what gets returned.
        if (resultDados.length() > 0) {
            saveEncryptedDataToFile(context, file, resultDados);
        }

        return SecurePreferences.get(context, "cc");
    }

    public static void saveEncryptedDataToFile(Context context, File file, String dados) {

        // The file argument is not used; the data goes only to the "cc" preference that
        // encryptedDataFromFile reads back.
        SecurePreferences.set(context, "cc", dados);
    }

    /**
     * Converts a money string to a value in cents, held as a double. Trace: "1.234,56" has both
     * separators, so dots are dropped to give "1234,56", the comma becomes a dot to give
     * "1234.56", the parts are joined and the result is 123456. "12,5" gives 1250 and "12" gives
     * 1200. A fractional part that is not one or two digits long, such as "1.234" with no comma,
     * leaves the result at 0.
     */
    public static double convertStringToDouble(String value) {
        double retorno = 0;
        // With both separators present the dot can only be a thousands separator, so it is removed
        // before the comma becomes the decimal point.
        if (value.contains(",") && value.contains(".")) {
            value = value.replace(".", "");
        }
        if (value.contains(",")) {
            value = value.replace(",", ".");
        }

        if (value.contains(".")) {
            String[] lista = value.split("\\.");
            if (lista[1].length() == 2) {
                retorno = Double.parseDouble(lista[0] + lista[1]);
            } else if (lista[1].length() == 1) {
                retorno = Double.parseDouble(lista[0] + lista[1] + "0");
            }

        } else {
            retorno = (Double.parseDouble(value + "00"));
        }

        return retorno;

    }

    /**
     * Keeps only the text before the first dot, so "card.front.png" becomes "card".
     */
    public static String removeImageExtension(String nomeImagem) {

        if (nomeImagem.contains(".")) {
            nomeImagem = nomeImagem.split("\\.")[0];
        }

        return nomeImagem;
    }

    /**
     * Downloads the URL line by line and writes the text to path. Returns true only when the write
     * finishes without an IOException.
     */
    public static boolean salvaXML(String path, String url) throws IOException {
        InputStream inputstream = null;
        StringBuffer buf = null;

        File f = new File(path);
        if (f.exists()) f.createNewFile();

        try {
            URL murl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) murl.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            System.out.println(urlConnection.getResponseCode());
            inputstream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputstream));

            String line = "";
            buf = new StringBuffer();
            while ((line = bufferedReader.readLine()) != null) {
                // Each line terminator is replaced by a single carriage return.
                buf.append(line).append('\r');
            }

            bufferedReader.close();
            String vString = buf.toString();

        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }

        boolean isSalvou = false;
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(f));
            writer.write(buf.toString());
            writer.close();
            isSalvou = true;
        } catch (IOException e) {
            AppLogger.logStackTrace(e);
        }

        return isSalvou;
    }

    /**
     * Verifica se o usuário está logado
     */
    public static boolean isLogado(SingletonLogin login) {
        return login != null && (login.getMenu() != null);
    }

    /**
     * Drops both separators, so "1.234,56" becomes "123456", the amount as a string of digits in
     * cents.
     */
    public static String removeMoeda(String valor) {
        valor = valor.replace(".", "");
        valor = valor.replace(",", "");
        return valor;
    }


    /**
     * Lowercases the text and uppercases the first letter that follows a whitespace, '.' or
     * apostrophe, or begins the text. "JOAO D'AVILA" becomes "Joao D'Avila". Digits do not reset
     * the flag, so "1st" becomes "1St".
     */
    public static String capitalizeString(String msg) {
        char[] chars = msg.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == '\'') { // You can add other chars here
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    public static String getConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is checked before Wi-Fi, so "3G" is returned whenever mobile is connected, even
        // if Wi-Fi is connected too. The result is an empty string when neither is connected.
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String connection = "";
        if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) {
            connection = "3G";
        } else if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            connection = "WIFI";
        }

        return connection;
    }

    /**
     * Verifica se esta conectado a internet
     *
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is considered; compare isOnline, which accepts any connected
        // network.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Formata o valor para o tipo moeda
     *
     * @param valor
     * @return valor formatado
     */
    public static String formataMoeda(String valor) {

        // Traces: "12.5" becomes "12,5" and is returned without padding; "123" becomes "123,00";
        // "1234" becomes "1.234,00"; "12345" or anything longer is returned unchanged. Input
        // rejected by StringUtils.isNotEmpty yields "".
        if (StringUtils.isNotEmpty(valor)) {
            if (valor.contains(".")) {
                valor = valor.replace(".", ",");
                return valor;
            }

            if (valor.length() > 3) {
                if (valor.length() == 4)
                    valor = (valor.substring(0, 1) + "." + valor.substring(1)).concat(",00");

            } else {
                valor = valor.concat(",00");
                return valor;
            }

            return valor;
        } else {
            return "";
        }

    }

    public static String formataAceitacao(String valor) {
        String output;
        // Any value not starting with "I", including an empty string, maps to "Nacional".
        output = (valor.startsWith("I")) ? "Internacional" : "Nacional";

        return output;
    }


    public static String formataSN(String valor, Context context) {
        String output;
        // Only a leading "S" gives the sim string resource; everything else, including an empty
        // string, gives nao.
        output = (valor.startsWith("S")) ? context.getString(R.string.sim) : context.getString(R.string.nao);

        return output;
    }

    /**
     * On a cache miss, a URL that is neither under "/mobile/" nor a sem_imagem placeholder is
     * first rewritten to a mobile PNG sibling, so "img/abc.jpg" becomes "img/mobile/abc.png". The
     * rewritten URL is checked with existsUrl, then downloaded, decoded, re-encoded as PNG and
     * cached under the original URL. If the check fails, a brand drawable is used instead. On a
     * cache hit, the stored bytes are decoded, or a placeholder URL maps to the brand drawable.
     */
    @SuppressWarnings("unused")
    public static Bitmap getImageFromWeb(String strURL, Context context) throws IOException {

        Bitmap bitmap;
        // a URL original continua sendo a chave do cache
        String originalURL = strURL;

        if (Cache.getFile(strURL, context) == null) {
            if (!strURL.contains("/mobile/") && !strURL.contains("sem_imagem")) {
                // Assumes the URL has a '/' and the file name has a '.'; with no dot after the
                // rewrite, lastIndexOf returns -1 and substring throws.
                int index = strURL.lastIndexOf("/");
                String urlTemp = strURL.substring(0, index) + "/mobile/" + strURL.substring(index + 1, strURL.length());
                urlTemp = urlTemp.substring(0, urlTemp.lastIndexOf(".")) + ".png";
                strURL = urlTemp;
                AppLogger.info("IMG", strURL);
            }
            if (strURL.contains("sem_imagem.gif")) {
                bitmap = setImagemCartaoDefault(context);
            } else if (existsUrl(strURL)) {
                URL url = new URL(strURL);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);

                bis.close();
                is.close();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so Bitmap.compress ignores the quality argument 0.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                Cache.putFile(originalURL, bos.toByteArray(), context);

            } else {

                // When the HEAD check fails, the drawable is picked by the same brand order as
                // getImageDefaultCartao.
                if (ApplicationGeral.getInstance().isCredicard()) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.credicard_default);
                } else if (ApplicationGeral.getInstance().isHipercard()) { // verificando se e o Hipercard
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartao_hipercard_default);
                } else { // default
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartaonaodisponivel);
                }

            }

        } else {
            if (strURL.contains("sem_imagem.gif")) {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.credicard_default);
                } else if (ApplicationGeral.getInstance().isHipercard()) { // verificando se e o Hipercard
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartao_hipercard_default);
                } else { // default
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cartaonaodisponivel);
                }
            } else {
                // A cache hit needs no network access; the stored PNG bytes are decoded directly.
                byte[] eBytes = Cache.getFile(strURL, context);
                bitmap = BitmapFactory.decodeByteArray(eBytes, 0, eBytes.length);
            }
        }

        return bitmap;
    }

    /**
     * @return bitmap de imagem padrão do cartão, conforme a marca do aplicativo.
     */
    private static Bitmap getImageDefaultCartao(Context context) {

        Bitmap bitmap;

        // The first brand flag is tested before the second; when neither holds, the generic
        // unavailable-card drawable is used.
        if (ApplicationGeral.getInstance().isCredicard()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.credicard_default);

        } else if (ApplicationGeral.getInstance().isHipercard()) {// verificando se e o Hipercard
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cartao_hipercard_default);
        } else {// default
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.cartaonaodisponivel);
        }

        return bitmap;
    }

    private static Bitmap setImagemCartaoDefault(final Context context) {
        Bitmap bitmap;
        // The order differs from getImageDefaultCartao: after the first brand flag it tests
        // isNorlevik(), and otherwise falls back to the second brand's drawable. An app with
        // neither flag therefore gets that drawable, not the generic one.
        if (ApplicationGeral.getInstance().isCredicard()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.credicard_default);

        } else {

            /*Verifica se é norlevik*/
            if (ApplicationGeral.getInstance().isNorlevik()) {

                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.cartaonaodisponivel);
            } else {
                //se for hipercard atribui padrão
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.cartao_hipercard_default);

            }
        }

        return bitmap;
    }

    /**
     * A single Apache HttpClient GET whose body is buffered and decoded. Nothing is cached, and
     * any failure is logged and returns null.
     */
    public static Bitmap getSimplesImage(String url) {
        HttpEntity entity = null;
        try {
            URL aURL = new URL(url);
            HttpGet httpRequest = new HttpGet(aURL.toURI());
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpRequest);
            HttpEntity entityResponse = response.getEntity();
            entity = new BufferedHttpEntity(entityResponse);
            InputStream input = entity.getContent();
            return BitmapFactory.decodeStream(input);
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Same cache-then-download flow as getImageFromWeb, but with no URL rewriting and no
     * placeholder check on a miss, so the URL is both the fetch target and the cache key. Every
     * fallback uses getImageDefaultCartao.
     */
    public static Bitmap getImageFromWebConsultaLancamentos(String strURL, Context context) throws IOException {

        Bitmap bitmap;

        if (Cache.getFile(strURL, context) == null) {

            if (existsUrl(strURL)) {
                URL url = new URL(strURL);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);

                bis.close();
                is.close();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                Cache.putFile(strURL, bos.toByteArray(), context);

            } else {
                bitmap = getImageDefaultCartao(context);
            }

        } else {


            // The placeholder check is applied only on a cache hit; on a miss, a placeholder URL
            // is decided by existsUrl.
            if (strURL.contains("sem_imagem.gif")) {
                bitmap = getImageDefaultCartao(context);

            } else {
                byte[] eBytes = Cache.getFile(strURL, context);
                bitmap = BitmapFactory.decodeByteArray(eBytes, 0, eBytes.length);
            }
        }

        return bitmap;
    }

    /**
     * Tries the FileCache file first, and downloads into that file and decodes it again only when
     * the first decode yields null.
     */
    public static Bitmap getBitmapFromCache(String strURL, FileCache fc) throws IOException {

        Bitmap bitmap = null;

        URL imageUrl = null;
        HttpURLConnection conn = null;

        File f = fc.getFile(strURL);
        // A missing or unreadable file makes decodeFileCrypted catch the exception and return
        // null, so null here means either not cached or not decodable.
        bitmap = decodeFileCrypted(f);

        if (bitmap != null) {
            return bitmap;
        }

        imageUrl = new URL(strURL);
        conn = (HttpURLConnection) imageUrl.openConnection();
        // Connect and read each time out after 30 seconds; redirects are followed for this
        // connection.
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream is = conn.getInputStream();
        OutputStream os = new FileOutputStream(f);
        copyStream(is, os);
        os.close();

        bitmap = decodeFileCrypted(f);

        return bitmap;
    }

    /**
     * Always downloads, overwriting any existing cache file for the URL, and does not decode the
     * image.
     */
    public static void hardCodedImageCache(String strURL, FileCache fc) throws IOException {

        URL imageUrl = null;
        HttpURLConnection conn = null;
        File f = fc.getFile(strURL);

        imageUrl = new URL(strURL);
        conn = (HttpURLConnection) imageUrl.openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        InputStream is = conn.getInputStream();
        OutputStream os = new FileOutputStream(f);
        copyStream(is, os);
        os.close();
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with a
     * power-of-two sample size. Halving continues while both halves stay at 70 pixels or more.
     * Trace for 600x400: 300x200 gives scale 2, 150x100 gives scale 4, then 75x50 has 50 < 70 so
     * the loop stops. Scale 4 yields roughly 150x100. Any failure is logged and returns null.
     */
    private static Bitmap decodeFileCrypted(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // A bounds-only decode allocates no pixels. The stream is reopened for the second pass
            // because the first pass consumed it.
            o.inJustDecodeBounds = true;

            FileInputStream stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1, null, o);
            stream1.close();

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            FileInputStream stream2 = new FileInputStream(f);
            b = BitmapFactory.decodeStream(stream2, null, o2);
            stream2.close();
        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }
        return b;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here. Errors are
     * logged and swallowed, so a caller cannot tell a partial copy from a full one.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
    }

    public static void criarArquivo(Context context, String path, String filename) throws IOException {

        File file;

        // With external storage mounted, an empty path/filename file is created when absent.
        // Otherwise the target is the app cache directory itself, and createNewFile is called on
        // it only if it does not exist.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            file = new File(path, filename);
        else
            file = context.getCacheDir();

        if (!file.exists())
            file.createNewFile();
    }

    public static String encodeString(String aString) {
        String aEncoded = null;
        try {
            // Base64.DEFAULT inserts line breaks into long output and ends with a newline; use
            // NO_WRAP where a single-line value is required.
            aEncoded = Base64.encodeToString(aString.getBytes(UTF_8), Base64.DEFAULT);
            AppLogger.info("APP", "[TESTE]: Encode - " + aEncoded);
        } catch (UnsupportedEncodingException e) {
            AppLogger.logStackTrace(e);
        }
        return aEncoded;
    }

    public static String decodeString(String aString) {
        String aDecoded = null;
        try {
            // Inverse of encodeString: Base64 bytes are read back as UTF-8 text.
            byte[] fTmp = Base64.decode(aString, Base64.DEFAULT);
            aDecoded = new String(fTmp, UTF_8);
            AppLogger.info("APP", "[TESTE]: Decode - " + aDecoded);
        } catch (UnsupportedEncodingException e) {
            AppLogger.logStackTrace(e);
        }

        return aDecoded;
    }

    public static Bitmap decodeStrToBitmap(String aString) {
        // Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory returns
        // null when the bytes are not an image.
        byte[] fBytes = Base64.decode(aString, Base64.DEFAULT);
        Bitmap fBitmap = BitmapFactory.decodeByteArray(fBytes, 0, fBytes.length);

        return fBitmap;
    }

    /**
     * Decodes single-line Base64 into a file named by FileCache.getCleanFile(folder + filename).
     * Because the two are concatenated directly, folder must end with a separator, as in "docs/" +
     * "a.pdf". Existing contents are overwritten. The file is returned even when the write failed,
     * since IOExceptions are only logged.
     */
    public static File decodeStrToFile(String dataBase64, String folder,
                                       String filename) {
        File file = null;

        try {
            byte[] fileBytes = Base64.decode(dataBase64, Base64.NO_WRAP);

            FileCache fc = new FileCache(ApplicationGeral.getInstance()
                    .getApplicationContext());
            file = fc.getCleanFile(folder.concat(filename));

            // cria o arquivo
            if (!file.exists()) {
                // Parent directories are created first; createNewFile fails if they are missing.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(fileBytes);
            outputStream.close();

        } catch (IOException e) {
            AppLogger.error(TAG, e.getMessage(), e);
        }

        return file;
    }

    /**
     * In-memory menu JSON, shared by getMenu and setMenu; it lives only as long as the process.
     */
    private static String menuNorleVik = null;

    /**
     * @return o valor em Json do Menu
     */
    public static String getMenu() {

        // Both null and "" trigger a reload from the menu.txt asset, so setMenu("") forces the
        // next call to reread it.
        if (StringUtils.isEmpty(menuNorleVik)) {
            menuNorleVik = getMenuDirect();
        }

        return menuNorleVik;
    }

    public static String getMenuDirect() {

        // Always reads the asset, bypassing menuNorleVik; returns null when the asset cannot be
        // read.
        String htmlStr = null;

        htmlStr = Utils.writeStrFileAsset("menu.txt");

        return htmlStr;
    }

    /**
     * @param valor o valor em Json do Menu
     */
    public static void setMenu(String valor) {
        menuNorleVik = valor;
    }

    /**
     * To convert the InputStream to String we use the
     * BufferedReader.readLine() method. We iterate until the BufferedReader
     * return null which means there's no more data to read. Each line will
     * appended to a StringBuilder and returned as String.
     *
     * @param is
     * @return
     * @throws IOException
     */
    public static String convertStreamToString(InputStreamReader is)
            throws IOException {
        // Every line, including the last, gets a trailing "\n", so "\r\n" endings become "\n". The
        // reader passed in is closed.
        BufferedReader reader = new BufferedReader(is);
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line + "\n");
        }
        is.close();
        String ret = sb.toString();

        return ret;
    }

    /**
     * Pegar o item pelo mod
     *
     * @param origem
     * @param menu
     * @return ItemMeuCartaoLinkHelper
     */
    public static final ItemMeuCartaoLinkHelper getItemByMod(String origem, MenuCartaoLinkHelper menu) {

        // Returns the first entry whose mod equals origem, ignoring case. A null menu, null Menus,
        // null origem or a null entry throws inside the try, so the result is null, as it is when
        // nothing matches.
        try {
            for (ItemMeuCartaoLinkHelper i : menu.Menus) {

                if (origem.equalsIgnoreCase(i.mod)) {
                    return i;
                }
            }


        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Calcula 5 dias antes do vencimento
     *
     * @param dia
     * @param mes
     * @param ano
     * @return
     */
    public static final String calcularMelhorDataDeCompra(int dia, int mes, int ano) {
        // With dia above 5 the result is five days earlier in the same month: dia 10, mes 4 gives
        // "05/04/<ano>". With dia 5 or less, the day is taken from qtdDias at index mes-1 minus 5,
        // and the month steps back one, wrapping to 12 and decrementing ano. So dia 3, mes 1 gives
        // 31-5=26 and "26/12/<ano-1>". February is fixed at 28 days. mes must be 1 to 12, since a
        // larger value overruns qtdDias.
        int[] qtdDias = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        Integer vDia = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        String vAno = new SimpleDateFormat("yyyy").format(new Date());
        String vMes = new SimpleDateFormat("MM").format(new Date());


        if (dia <= 5) {
            vDia = qtdDias[Math.max(0, mes - 1)] - 5;
            mes -= 1;

            if (mes == 0) {
                mes = 12;
                --ano;

            }
        } else {
            vDia = dia - 5;
        }


        String retorno = String.format("%02d/%02d/%04d", vDia, mes, ano);
        return retorno;
    }


    public static final String getProximeMes(int mes, Context ctx) {


        // R.array.meses must list twelve month names in calendar order, because the index is
        // proximoMes - 1.
        String[] meses = ctx.getResources().getStringArray(R.array.meses);

        int proximoMes = mes + 1;
        // Month 12 wraps to 1, so mes 12 returns the first entry. mes must be 0 to 12.
        proximoMes = (proximoMes) == 13 ? 1 : proximoMes;


        return meses[proximoMes - 1];
    }

    /**
     * Validate the Url exists
     *
     * @param strURL A string with the url
     * @return True if exists, otherwise False
     */
    @SuppressWarnings("unused")
    private static boolean existsUrl(String strURL) {
        HttpURLConnection connection;
        boolean exists = false;

        try {

            HttpURLConnection.setFollowRedirects(false);
            connection = (HttpURLConnection) new URL(strURL).openConnection();
            connection.setConnectTimeout(1000);
            connection.setRequestMethod("HEAD");
            exists = (connection.getResponseCode() == HttpURLConnection.HTTP_OK);

        } catch (Exception e) {
            AppLogger.logStackTrace(e);
        }

        return exists;
    }

    /**
     * Validate the connectivity
     *
     * @param context The context of the activity
     * @return True if have connectivity in mobile or wifi, otherwise False
     */
    public static boolean isOnline(Context context) {
        boolean isValid = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Any connected network counts, not only the active one as in isConnected.
            // getAllNetworkInfo is a deprecated platform call.
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED)
                        isValid = true;
                }
            }
        }

        return isValid;
    }

    /**
     * Returns a fixed menu JSON of ten entries, listed in pos order 1 to 10. The mod of the first
     * entry comes from a value fetched reflectively. Only the DESCONTOS entry has a url. Three
     * entries carry "vis":"N" and two carry "logado":"N". Several nom labels embed a newline
     * character.
     */
    public static String getHardCoddedJson() throws Throwable {
        //HARDCODDED JSON
        String modUsuario;
        try {
            // The class comes from ReflectionHelper.loadClass and its no-argument static method is
            // invoked. Any wrapped cause, for example the target's own exception inside an
            // InvocationTargetException, is rethrown unwrapped so callers see the original error.
            modUsuario = (String) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02cb", (Class<?>[]) null).invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }

        String json;
        json = "{\"menus\": [ {\"id\":0, \"pos\":\"1\", \"nom\":\"meu\ncart\u00e3o\",                 \"img\":\"user.png\",                    \"dest\":\"APP\",     \"mod\":\"" +
                modUsuario +
                "\",                                                                                       \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":9, \"pos\":\"2\", \"nom\":\"melhor data\nde compra\",      \"img\":\"datacompra.png\",              \"dest\":\"APP\",     \"mod\":\"DATACOMPRA\",                                                                                        \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":4, \"pos\":\"3\", \"nom\":\"consulta de\nlan\u00e7amentos\",    \"img\":\"fatura.png\",                  \"dest\":\"WEBVIEW\", \"mod\":\"CONSULTAFATURA\",                                                                                    \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":11,\"pos\":\"4\", \"nom\":\"consulta\nlimite\",            \"img\":\"limite.png\",                  \"dest\":\"APP\",     \"mod\":\"LIMITE\",                                                                                            \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":1, \"pos\":\"5\", \"nom\":\"benef\u00edcios\ne descontos\",     \"img\":\"desconto.png\",                \"dest\":\"WEBVIEW\", \"mod\":\"DESCONTOS\",          \"url\":\"http://203.0.113.64/mobileapp/Descontos/BeneficiosDescontos.aspx\", \"logado\":\"N\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":10,\"pos\":\"6\", \"nom\":\"c\u00f3digo para\npagamento\",      \"img\":\"mcodigopagamento.png\",        \"dest\":\"APP\",     \"mod\":\"IPTE\",                                                                                              \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":5, \"pos\":\"7\", \"nom\":\"parcelamento\nde fatura\",     \"img\":\"parcelamento.png\",            \"dest\":\"WEBVIEW\", \"mod\":\"PARCELAMENTOFATURA\",                                                                                \"logado\":\"S\", \"vis\":\"S\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":8, \"pos\":\"8\", \"nom\":\"aviso\nviagem\",               \"img\":\"viagem.png\",                  \"dest\":\"WEBVIEW\", \"mod\":\"VIAGEM\",                                                                                            \"logado\":\"S\", \"vis\":\"N\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":3, \"pos\":\"9\", \"nom\":\"solicita\u00e7\u00e3o de\ncart\u00e3o\",      \"img\":\"cartoes.png\",                 \"dest\":\"WEBVIEW\", \"mod\":\"CONHECACARTOES\",                                                                                    \"logado\":\"N\", \"vis\":\"N\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}," +

                " {\"id\":7, \"pos\":\"10\",\"nom\":\"Menu Usabilidade\",            \"img\":\"iconeparcelamentofatura.png\", \"dest\":\"WEBVIEW\", \"mod\":\"MENUUSABILIDADE\",                                                                                   \"logado\":\"S\", \"vis\":\"N\", \"minandroid\":\"1.0\", \"minios\":\"1.0\"}" +

                " ]" +
                "}";

        return json;
    }

    /**
     * Calcular diferença em dias
     *
     * @param dataINICIO: Data inicial
     * @param dataFIM:  Data final
     * @return
     */
    public static long getDiferencaDias(Date dataINICIO, Date dataFIM) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(dataINICIO);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dataFIM);
        long data1 = calendar1.getTimeInMillis();
        long data2 = calendar2.getTimeInMillis();
        // Integer division truncates toward zero, so 36 hours gives 1, and the result is negative
        // when dataFIM is before dataINICIO. A day shortened by a daylight-saving change can count
        // as 0.
        long diferencaDias = (data2 - data1) / (24 * 60 * 60 * 1000);
        return diferencaDias;
    }

    /**
     * O mesmo alerta generico; o contexto dado nao muda o alerta (e sempre o da activity).
     */
    public static void showAlertaGenerico(final Activity activity, Context context, MensagemErro mensagemErro) {
        showAlertaGenerico(activity, mensagemErro);
    }

    /**
     * @param activity     Activity que sera exibido o alerta
     * @param mensagemErro mensagem que contem o código
     */
    public static void showAlertaGenerico(final Activity activity, MensagemErro mensagemErro) {

        // The error code is pulled from the message: "Falha Code=500 timeout" splits on spaces
        // into tokens, the "Code=500" token splits on '=', and the text becomes the codigo_erro
        // string followed by "500". With several Code= tokens the last one wins; a message not
        // matching the pattern uses erro_generico.
        String msg = null;
        // matches() must cover the whole string, so "Code=" needs a space before it and another
        // space somewhere after it. A bare "Code=500" falls to the generic message.
        if (mensagemErro.getErroMsg().matches(".* Code=(.*) .*")) {

            for (String erro : mensagemErro.getErroMsg().split("[ ]+")) {
                if (erro.matches("Code=(.*)")) {
                    String code[] = erro.split("=");
                    msg = activity.getString(R.string.codigo_erro) + " " + code[1];
                }
            }

        } else {
            msg = activity.getString(R.string.erro_generico);
        }

        final String fmsg = msg + "\n\n" + activity.getString(R.string.conteudo_email);

        // Posting to the UI thread lets background callers use this method. Which dialog is shown
        // depends on the first brand flag, and the confirm dialog's OK action does nothing.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    DialogUtis.alertDialog(activity, R.string.conexao_perdida_credicard,
                            R.string.voltar);
                } else {
                    DialogUtis.alertDialogConfirm(activity, -1, null, activity.getString(R.string.conexao_perdida),
                            activity.getString(R.string.ok), onClickNaoEnviarEmail(), null, null);
                }
            }

            private Runnable onClickNaoEnviarEmail() {
                return new Runnable() {
                    @Override
                    public void run() {
                        //Close
                    }
                };
            }

            private Runnable onClickEnviarEmail() {
                return new Runnable() {
                    @Override
                    public void run() {
                        EmailUtils.mailToWithSubject(activity,
                                activity.getString(R.string.subject_email), fmsg,
                                activity.getString(R.string.email_itau),
                                false);
                    }
                };
            }
        });
    }

    /**
     * @param activity    Activity que sera exibido o alerta
     * @param errorString String que contem o código
     */
    public static void showAlertaGenericoComFinish(final Activity activity, String errorString) {
        // The raw text is wrapped in MensagemErro so both overloads share the same code
        // extraction.
        showAlertaGenericoComFinish(activity, new MensagemErro(errorString));
    }

    /**
     * @param activity     Activity que sera exibido o alerta
     * @param mensagemErro mensagem que contem o código
     */
    public static void showAlertaGenericoComFinish(final Activity activity, MensagemErro mensagemErro) {

        // Builds the same message as showAlertaGenerico. The first-brand path clears
        // SingletonLogin right after showing its dialog. The other path clears the login and
        // finishes the activity only when OK is pressed.
        String msg = null;
        if (mensagemErro.getErroMsg().matches(".* Code=(.*) .*")) {

            for (String erro : mensagemErro.getErroMsg().split("[ ]+")) {
                if (erro.matches("Code=(.*)")) {
                    String code[] = erro.split("=");
                    msg = activity.getString(R.string.codigo_erro) + " " + code[1];
                }
            }

        } else {
            msg = activity.getString(R.string.erro_generico);
        }

        final String fmsg = msg + "\n\n" + activity.getString(R.string.conteudo_email);

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ApplicationGeral.getInstance().isCredicard()) {
                    DialogUtis.alertDialog(activity, R.string.conexao_perdida_credicard,
                            R.string.voltar);

                    SingletonLogin.setInstanceNull();
                } else {
                    DialogUtis.alertDialogConfirm(activity, -1, null, activity.getString(R.string.conexao_perdida),
                            activity.getString(R.string.ok), onClickNaoEnviarEmail(), null, null);
                }
            }

            private Runnable onClickNaoEnviarEmail() {
                return new Runnable() {
                    @Override
                    public void run() {
                        // Deslogar (ações que devem ser realizadas quando o app for desligado)

                        SingletonLogin.setInstanceNull();
                        activity.finish();

                    }
                };
            }

            private Runnable onClickEnviarEmail() {
                return new Runnable() {
                    @Override
                    public void run() {
                        EmailUtils.mailToWithSubject(activity,
                                activity.getString(R.string.subject_email), fmsg,
                                activity.getString(R.string.email_itau),
                                false);

                        // Deslogar (ações que devem ser realizadas quando o app for desligado)
                        SingletonLogin.setInstanceNull();
                        activity.finish();
                    }
                };
            }
        });
    }

    public static boolean showVirtualKeyboard(Activity activity, View view) {

        boolean fOk = false;
        InputMethodManager fManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if ((fManager != null) && (view != null)) {
            // Flag 0 requests the keyboard with no extra options. The result is false when there
            // is no InputMethodManager or the view is null.
            fOk = fManager.showSoftInput(view, 0);
        }

        return fOk;
    }

    public static boolean hideVirtualKeyboard(Activity activity) {
        // Uses the view that currently has focus; with no focused view the method returns false
        // without hiding anything.
        return Utils.hideVirtualKeyboard(activity, activity.getCurrentFocus());
    }

    public static boolean hideVirtualKeyboard(Activity activity, View view) {

        boolean fOk = false;
        InputMethodManager fManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if ((fManager != null) && (view != null)) {
            fOk = fManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return fOk;

    }

    public static int getDensityDpi(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // density times 160, truncated: density 2.0 gives 320 and 2.625 gives 420.
        int densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);

        return densityDpi;
    }

    public static float dpToPx(Context context, int valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The result is not rounded: 16 dp at density 3.0 gives 48.0 px.
        return valueInDp * metrics.density;
    }

    /**
     * Display.getSize is used from API 13 onward; older releases fall back to the deprecated
     * getWidth. getDisplayHeight below follows the same split.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static int getDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            return size.x;
        }

        return display.getWidth();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static int getDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
            return size.y;
        }

        return display.getHeight();
    }

    /**
     * Carrega uma String de um arquivo localizado na pasta assets
     *
     * @param mAssetName nome do arquivo
     * @return String com o conteudo do arquivo
     */
    public static String getStringFileFromAssets(Context mContext, String mAssetName) {
        // Lines are joined with no separator, so line breaks in the asset are dropped; an
        // IOException gives "". writeStrFileAsset keeps line breaks.
        try {
            StringBuilder buf = new StringBuilder();
            AssetManager assetManager = mContext.getAssets();
            InputStream stm = assetManager.open(mAssetName);
            BufferedReader in = new BufferedReader(new InputStreamReader(stm, "UTF-8"));

            String str;
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
            return buf.toString();
        } catch (IOException e) {
            AppLogger.error("Utils", "Erro ao carregar o assets", e);
        }

        return "";
    }

    public static boolean isNotEmpty(final String text) {
        return !isEmpty(text);
    }

    public static boolean isEmpty(final String text) {
        // Only null and "" count as empty; whitespace-only text is not empty.
        return (text == null || text.equals(""));
    }

    public static void gravaSemente(Context context, MenuLinkHelper menuLinkHelper) {
        AppLogger.debug("APP", "Token: Gravando Semente");
        // The seed is kept in PrefsStore, not SecurePreferences, under TOKEN_SEMENTE.
        PrefsStore.put(context, TOKEN_SEMENTE, menuLinkHelper.semente);
    }

    public static void apagaSemente(Context context) {
        AppLogger.debug("APP", "Token: Apagando Semente ");
        PrefsStore.remove2(context, TOKEN_SEMENTE);
    }

    public static String carregaSemente(Context context) {
        String fSemente = PrefsStore.get(context, TOKEN_SEMENTE);
        AppLogger.debug("APP", "Token: Carregando Semente");
        return fSemente;
    }

    public static boolean possuiSemente(Context context) {
        String fSemente = carregaSemente(context);
        // Requires at least 15 characters, so a stored 14-character seed makes this false while
        // contemSemente still returns true.
        return fSemente != null && !fSemente.equals("") && fSemente.length() >= 15;
    }

    public static boolean contemSemente(Context context) {
        // Any stored value, even "", counts as present.
        return carregaSemente(context) != null;
    }

    public static void loadImage(ImageView image, String url, Context context) {
        loadImage(image, url, context, false);
    }

    public static void loadImage(ImageView image, String url, Context context, boolean cache) {
        // Hands the URL to a new BitmapLoadTask bound to the view; both overloads end here.
        new BitmapLoadTask(image, context).execute(new String[] {url});
    }

    public static void retirarNullDeOccurs(final MenuCartaoLinkHelper helper) {
        if (helper.dadosCartao != null && helper.dadosCartao.Occurs != null) {
            List<OcorrenciaHelper> listaOcorrencias = helper.dadosCartao.Occurs;

            // Walking backwards keeps remove(i) from shifting entries not yet visited. [a, null,
            // null, b] becomes [a, b] in place.
            for (int i = listaOcorrencias.size() - 1; i >= 0; i--) {
                OcorrenciaHelper oc = (OcorrenciaHelper) listaOcorrencias
                        .get(i);
                if (oc == null) {
                    listaOcorrencias.remove(i);
                }
            }
        }
    }

    public static void setLastUseTokenTimeEnter(Context context) {
        setLastUsedDateFor(USE_TOKEN_TIME_ENTER, context);

    }

    public static String getLastUseTokenTimeEnter(Context context) {
        return getLastUsedDateFor(USE_TOKEN_TIME_ENTER, context);
    }

    public static void setLastUseIncentivoLocalNotification(final Context context) {
        setLastUsedDateFor(INCENTIVO_LOCAL_NOTIFICATION_LAST_USE_DATE, context);

    }

    public static String getLastUseIncentivoLocalNotification(final Context context) {

        return getLastUsedDateFor(INCENTIVO_LOCAL_NOTIFICATION_LAST_USE_DATE, context);
    }

    /**
     * The key is the current card holder's getCPF() plus the FOR suffix, and the value is the date
     * alone as yyyy-MM-dd. LoginActivity.cardLinkHelper must be set; this setter does not catch
     * the exception if it is not.
     */
    private static void setLastUsedDateFor(final String FOR, final Context context) {
        final String datekey = LoginActivity.cardLinkHelper
                .getCPF();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = dateFormat.format(date);

        SecurePreferences.set(context, datekey + FOR,
                dateStr);
    }

    private static String getLastUsedDateFor(final String FOR, final Context context) {

        // Returns "" when the key lookup throws; otherwise whatever SecurePreferences.get returns
        // for the key.
        String lastEnter = "";
        try {
            final String datekey = LoginActivity.cardLinkHelper
                    .getCPF();
            lastEnter = SecurePreferences.get(context, datekey + FOR);
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
        return lastEnter;
    }

    public static void setLastTimeEnter(Context context) {
        try {
            // The key is the user id alone, with no suffix, and the value uses its own dd/MM/yyyy
            // - HH:mm pattern. Readers of this value must parse that pattern, not the ones in the
            // constants.
            String datekey = LoginActivity.getDefaultUserId();
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
            String dateStr = dateFormat.format(date);

            SecurePreferences.set(context, datekey,
                    dateStr);
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
    }

    public static String getLastTimeEnter(Context context) {
        String lastEnter = "";
        try {
            String datekey = LoginActivity.getDefaultUserId();
            lastEnter = SecurePreferences.get(context, datekey);
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
        return lastEnter;
    }

    public static String getFirstAccessVejaComoFunciona(Context context, String login){


        Calendar   calendar = Calendar.getInstance();
        String returnFirstDate;


        try{
            // When a stored map exists and lacks the login, the current time is stored for it and
            // returned. Later calls return that same stored value.
            String firstDate = SecurePreferences.get(context, VEJA_COMO_FUNCIONA_FIRST_ACCESS);
            if (firstDate == null) {
                firstDate = "";
            }

            JSONObject jsonObject = new JSONObject(firstDate);

            if (jsonObject.has(login)) {

                returnFirstDate =  jsonObject.getString(login);

            }else {
                returnFirstDate = DataUtils.formatDate(calendar.getTime(), YYYY_MM_DD_HH_MM_SS_SSS);
                jsonObject.put(login, returnFirstDate);
                SecurePreferences.set(context, VEJA_COMO_FUNCIONA_FIRST_ACCESS, jsonObject.toString());
            }
        }catch(JSONException e){

            AppLogger.error(TAG, e.getMessage(), e);
            // On a JSON failure the current time is returned without being stored.
            returnFirstDate = DataUtils.formatDate(calendar.getTime(), YYYY_MM_DD_HH_MM_SS_SSS);
        }

        return returnFirstDate;

    }

    public static void setFirstTimeEnter(Context context, String login) {
        try {

            // Write-once per login. A login already in the map is left unchanged. A new login
            // inherits the date recorded under the default user id if there is one, otherwise the
            // current time. Example: with map {"u1": t} and default id u1, login "u2" also gets t.
            String firstDate = SecurePreferences.get(context, FIRST_TIME_ENTER);
            String responseStr = LoginActivity.getDefaultUserId();
            JSONObject jsonObject = new JSONObject();
            if (firstDate != null) {
                jsonObject = new JSONObject(firstDate);
            }

            if (!jsonObject.has(login)) {

                if (!jsonObject.has(responseStr)) {
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS_SSS);
                    String dateStr = dateFormat.format(date);
                    jsonObject.put(login, dateStr);
                } else {
                    jsonObject.put(login, jsonObject.getString(responseStr));
                }
                SecurePreferences.set(context, FIRST_TIME_ENTER, jsonObject.toString());
            }

        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
    }

    public static String getFirstTimeEnter(Context context, String login) {
        String firstEnter = "";
        try {
            String firstDate = SecurePreferences.get(context, FIRST_TIME_ENTER);

            JSONObject jsonObject = new JSONObject();
            if (firstDate != null) {
                jsonObject = new JSONObject(firstDate);
            }

            // getString throws when the login is absent; that is caught, so the result stays "".
            firstEnter = jsonObject.getString(login);
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
        return firstEnter;
    }

    public static Integer getNumeroAcesso(Context context) {
        try {
            String accessCountText = SecurePreferences.get(context, LoginActivity.getDefaultUserId() + USE_TOKEN_ACCESS_COUNT);
            // A missing or empty value means 0 accesses.
            return accessCountText != null && !accessCountText.isEmpty() ? Integer.valueOf(accessCountText) : 0;
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
            // Any failure, such as non-numeric stored text or a failing user id lookup, yields 10
            // rather than 0.
            return 10;
        }
    }

    public static void setNumeroAcesso(Context context, final Integer accessCount) {
        try {
            SecurePreferences.set(context, LoginActivity.getDefaultUserId() + USE_TOKEN_ACCESS_COUNT, accessCount.toString());
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Forwards to the five-argument overload with an empty category.
     */
    @Deprecated
    public static void addAnalytics(Context context, String category, String label, Long value) {
        addAnalytics(context, "", category, label, value);
    }

    public static void addAnalytics(Context context, String category, String action, String label, Long value) {

        // Sends one event through EasyTracker's shared instance; label and value pass through
        // unchanged.
        EasyTracker tracker = EasyTracker.getInstance(context);
        tracker.send(MapBuilder.createEvent(
                action,   // Event category (required)
                action,  // Event action (required)
                label,        // Event label
                value)            // Event value
                .build());


    }


    /**
     * Same as getImageFromWeb without the mobile URL rewrite. Both branches of each brand check
     * use the caller's drawable id. A placeholder URL on a cache miss still uses
     * setImagemCartaoDefault, not imageDefualt.
     */
    public static Bitmap getImageFromWebWithoutOverrideURL(String strURL, Context context, int imageDefualt) throws IOException {

        Bitmap bitmap;

        if (Cache.getFile(strURL, context) == null) {
            if (strURL.contains("sem_imagem.gif")) {
                bitmap = setImagemCartaoDefault(context);
            } else if (existsUrl(strURL)) {
                URL url = new URL(strURL);
                URLConnection conn = url.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(is);
                bitmap = BitmapFactory.decodeStream(bis);

                bis.close();
                is.close();

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                Cache.putFile(strURL, bos.toByteArray(), context);

            } else {


                if (ApplicationGeral.getInstance().isCredicard()) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), imageDefualt);
                } else {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), imageDefualt);
                }

            }
        } else {
            if (strURL.contains("sem_imagem.gif")) {

                if (ApplicationGeral.getInstance().isCredicard()) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), imageDefualt);
                } else {


                    bitmap = BitmapFactory.decodeResource(context.getResources(), imageDefualt);

                }
            } else {
                byte[] eBytes = Cache.getFile(strURL, context);
                bitmap = BitmapFactory.decodeByteArray(eBytes, 0, eBytes.length);
            }
        }


        return bitmap;
    }

    public static String writeStrFileAsset(String nomeArquivo){

        try{
            InputStream is  = ApplicationGeral.getInstance().getAssets().open(nomeArquivo);
            // We guarantee that the available method returns the total
            // size of the asset... of course, this does something
            // distinctly different from the C stdlib method of the
            // same name.  In C, it returns the number of bytes
            // available without blocking.  In Java, it's returning
            // the answer we want.
            int size  = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // new String uses the platform default charset, which is UTF-8 on Android. Line breaks
            // are kept, unlike in getStringFileFromAssets.
            return new String(buffer);
        } catch (IOException ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
        return null;
    }


    public static Calendar strToDate(final String data) {
        // Uses the yyyy-MM-dd HH:mm:ss pattern.
        return strToDate(data, YYYY_MM_DD_HH_MM_SS);
    }

    public static Calendar strToDate(final String data, String formato) {

        String dataModificada = data;
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        Date instance = null;
        Calendar calendar = Calendar.getInstance();
        try {

            // Text containing '/' is first parsed as dd/MM/yyyy HH:mm:ss and reformatted into
            // formato, so both styles reach the same parser.
            if (data.contains("/")) {
                Date d = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(data);
                dataModificada = new SimpleDateFormat(formato).format(d);
            }

            // Every 'T' is replaced with a space, so ISO-style text such as "yyyy-MM-ddTHH:mm:ss"
            // parses with a space-separated pattern.
            instance = sdf.parse(dataModificada.replace("T", " "));
            calendar.setTime(instance);
            return calendar;
        } catch (ParseException e) {
            // A parse failure becomes an unchecked IllegalArgumentException carrying the text that
            // was last attempted.
            throw new IllegalArgumentException(dataModificada);
        }
    }

    public static int getImageFromName(String imageName, Context context) {

        int resID = 0;

        try {

            // ".png" and ".jpg" are removed wherever they occur, so "user.png" looks up drawable
            // "user". getIdentifier returns 0 when no such drawable exists.
            resID = context.getApplicationContext().getResources().getIdentifier(imageName.replace(".png", "").replace(".jpg", ""), "drawable", context.getPackageName());

        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }

        return resID;
    }


    public static CharSequence getVersionApp(Context context) {
        String versionName = null;
        try {
            PackageInfo pInfo;
            // Returns the manifest versionName, or null when the lookup fails.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }
        return versionName;
    }

    public static String encodeBitmapToStr(Bitmap fBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 still drops any alpha channel. The Base64 output uses DEFAULT, so it
        // contains line breaks.
        fBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] fBytes = baos.toByteArray();
        String bytesString = Base64.encodeToString(fBytes, Base64.DEFAULT);
        AppLogger.error("LOOK", bytesString);
        return bytesString;

    }

    public static void longDebugLog(String tag, String msg) {

        // Splits into 4000-character chunks by recursion: 9000 characters log as 4000, 4000 and
        // 1000.
        if (msg.length() > 4000) {
            AppLogger.debug(tag, msg.substring(0, 4000));
            longDebugLog(tag, msg.substring(4000));
        } else {
            AppLogger.debug(tag, msg);
        }

    }

    public static boolean strContainsXmlorHtml(String msg) {
        // Any '<' counts, so plain text such as "a < b" returns true; null returns false.
        return (msg != null) ? msg.toLowerCase().contains("<") : false;
    }

    @SneakyThrows
    public static String getMobileADM(String aparelho, String login, String serialNumber) throws IOException {

        String resposta = String.format("{\"deviceId\":\"%s\"," +
                "\"userId\":\"%s\"," +
                "\"chave\":\"%s\"}", aparelho, login, serialNumber);

        String token;
        try {
            token = (String) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384}))
                    .getMethod("\u02ca", (Class<?>[]) null).invoke(null, (Object[]) null);
        } catch (Throwable e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        ApplicationGeral.serviceSessionCalled();
        RequestProperties properties = new RequestProperties(resposta, "ConsultaMobileADM", token);
        CryptoHandler cryptoHandler = new CryptoHandler(properties, login, "ConsultaMobileADM");
        try {
            resposta = cryptoHandler.getData();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new FaceliftException(e);
        }

        return resposta;
    }

    /**
     * Retorna o primeiro nome; se ele tiver apenas uma letra, retorna também o segundo.
     */
    public static String verifyNameLenght(String customerName) {
        // "Maria Silva" gives "Maria" and "J Silva Souza" gives "J Silva". A single word is
        // returned unchanged. With two spaces in "Ana  Lima", split yields an empty second
        // element, so the result is still "Ana".
        String fStrMd = customerName;
        try {
            String split[] = customerName.split(" ");
            if (split != null && split.length > 1) {

                if (split[0].length() > 1) {
                    fStrMd = split[0];
                } else {
                    fStrMd = split[0] + " " + split[1];
                }
            }
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }

        return fStrMd;
    }


    /**
     * @return o nome sem as partes de apenas uma letra; vazio se o nome não tiver sobrenome.
     */
    public static String getNameAndLastName(String customerName) {

        // Only words longer than one letter are kept, joined by single spaces: "Ana B Lima" gives
        // "Ana Lima" and "A B" gives "".
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String split[] = customerName.split(" ");
            if (split != null && split.length > 1) {

                for (String temp : split) {

                    // The builder is either empty or holds at least two characters, so this test
                    // separates the first kept word from later ones.
                    if(stringBuilder.length() > 1) {

                        if(temp.length() > 1) {
                            stringBuilder.append(" ").append(temp);
                        }

                    } else {
                        if (temp.length() > 1)  stringBuilder.append(temp);
                    }
                }

            }
        } catch (Exception ex) {
            AppLogger.error(TAG, ex.getMessage(), ex);
        }

        return stringBuilder.toString();
    }

    /**
     * Method to capitalize only first letter of word
     */
    public static String toCapitalizeFirstLetter(String str){
        // Lowercases, trims and uppercases the first letter of each space-separated word.
        // Consecutive spaces yield empty words and survive, so "JOAO  DA SILVA" gives "Joao  Da
        // Silva".
        if(str == null) {
            return null;
        }

        str = str.toLowerCase().trim();

        StringBuilder builder = new StringBuilder(str.length());
        String[] words = str.split("\\ ");
        for(int i=0;i< words.length;i++){
            String word = words[i];
            if(i>0){
                builder.append(" ");
            }

            if(word.length()>0){
                builder.append(Character.toUpperCase(word.charAt(0)));
            }
            if(word.length()>1){
                builder.append(word.substring(1));
            }
        }
        return builder.toString();
    }


    public static Drawable getGradientBackground(int colorStart, int colorEnd) {
        // colorStart is the first gradient stop and colorEnd the last.
        int[] colorsDrawable = new int[]{colorStart, colorEnd};
        Drawable headerGradientText = new GradientBackground(colorsDrawable);
        return headerGradientText;
    }

    /**
     * Retorna um gradiente com a cor padrão do leiaute.
     *
     * @param context Context necessário para retirar as cores padrões no resource.xml.
     * @return GradienteCartaoModel com o gradiente aplicado.
     */
    public static CardModel.GradienteCartaoModel generateDefaultGradienteCartao(Context context) {
        int colorStart = context.getResources().getColor(
                R.color.header_color_start);

        int colorEnd = context.getResources().getColor(
                R.color.header_color_end);
        CardModel.GradienteCartaoModel model = new CardModel.GradienteCartaoModel(colorStart,
                colorEnd);
        return model;
    }


    /**
     * Realiza a troca de tamanho de fontes no intervalo definido.
     *
     * @param source     texto origem
     * @param start      start do intervalo
     * @param end        end do intervalo
     * @param baseSize   tamanho da fonte desejada (original)
     * @param targetSize tamanho alvo da fonte (desejada)
     * @return O mesmo <i>source</i> modificado com um trecho de tamanho específico.
     */
    public static Spanned spanAbsoluteSizeText(CharSequence source, int start, int end, int baseSize,
                                               int targetSize) {

        // A source that is already Spannable gets the span in place; any other CharSequence is
        // copied first. The ratio is target over base: base 20 with target 12 gives 0.6.
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge does not take the new size.
        Spannable spanRef;
        if (source instanceof Spannable) {
            spanRef = (Spannable) source;
        } else {
            spanRef = new SpannableString(source);
        }
        float relativeSize = targetSize / (float) baseSize;
        spanRef.setSpan(
                new RelativeSizeSpan(relativeSize), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanRef;
    }

    /**
     * Realiza a troca de tamanho de fontes no intervalo definido.
     *
     * @param source       texto origem
     * @param subSequence2 texto alvo
     * @param baseSize     tamanho da fonte desejada (original)
     * @param targetSize   tamanho alvo da fonte (desejada)
     * @return O mesmo <i>source</i> modificado com um trecho de tamanho específico.
     */
    public static Spanned spanAbsoluteSizeText(CharSequence source, CharSequence subSequence2, int baseSize, int targetSize) {
        // The span covers the text after the first match of subSequence2, not the match itself.
        // With source "R$ 10,50" and subSequence2 "R$ 10", only ",50" is resized. When there is no
        // match, the whole text is resized.
        int start = String.valueOf(source).indexOf(String.valueOf(subSequence2));
        int end = start + subSequence2.length();

        int maxRange = source.length();

        if (start == -1) {
            return spanAbsoluteSizeText(source, 0, maxRange, baseSize, targetSize);
        } else {
            return spanAbsoluteSizeText(source, end, maxRange, baseSize, targetSize);
        }
    }

    public static String formatNumber(Integer aNumber) {
        // The grouping separator follows the default locale: 1234567 gives "1.234.567" under pt-BR
        // and "1,234,567" under en-US.
        DecimalFormat formatter = new DecimalFormat("###,###");
        return formatter.format(aNumber);
    }

    /**
     * Cria o builder do Gson necessario para as configurções que administram as funções do sistema.
     *
     * @return instancia do objeto {@linkplain Gson} para conversões com:
     * <ul>
     * <li> {@link MensagensModel.MensagensModelJsonDeserializer} </li>
     * <li> {@link DadosAdicionalModel.DadosAdicionalModelDeserializer} </li>
     * <li> {@link LancamentosFaturaAdicionalModel.LancamentosFaturaAdicionalModelDeserializer} </li>
     * </ul>
     */
    public static Gson buildGson() {
        // A new Gson instance is built on every call.
        return new GsonBuilder()
                .registerTypeAdapter(MensagensModel.class,
                        new MensagensModel.MensagensModelJsonDeserializer())
                .registerTypeAdapter(DadosAdicionalModel.class,
                        new DadosAdicionalModel.DadosAdicionalModelDeserializer())
                .registerTypeAdapter(LancamentosFaturaAdicionalModel.class,
                        new LancamentosFaturaAdicionalModel.LancamentosFaturaAdicionalModelDeserializer())
                .create();
    }

    /**
     * Retorna um Double com o sinal definido.
     *
     * @param sinalStr sinal a ser usado neste novo Double (-/+).
     * @param value    valor do Double no formato pt-br (xxx.xxx,xx) or (x,xx).
     * @return O Double com o sinal definido.
     */
    public static Double getDoubleWithSign(String sinalStr, String value) {

        // "D" or an empty sign gives "+" and "C" gives "-". With a comma the value is read as
        // pt-BR, so ("C", "1.234,56") becomes "-1234.56", which is -1234.56. Without a comma the
        // dot is the decimal point: ("D", "10.5") gives 10.5. Empty input or an unparseable
        // result, such as an unknown sign "X", returns null.
        sinalStr = getSignStr(sinalStr);

        Double fVDobule = null;

        if (isEmpty(value)) {
            return fVDobule;
        }

        try {

            if (value.contains(",")) {
                value = sinalStr + value.replace(".", "").replace(",", ".");
            } else {
                value = sinalStr + value;
            }

            fVDobule = Double.valueOf(value);

        } catch (NumberFormatException ex) {

            //Erro no formato da conversão.
        }

        return fVDobule;
    }

    /**
     * Retorna um Double com o sinal definido.
     *
     * @param sinalStr sinal a ser usado neste novo Double (-/+).
     * @param value    valor do Double.
     * @return O Double com o sinal definido.
     */
    public static Double getDoubleWithSign(String sinalStr, Double value) {
        // String.valueOf(null) is "null", which fails to parse, so a null value returns null.
        return getDoubleWithSign(sinalStr, String.valueOf(value));
    }

    public static void setTextTypefaces(SlidingTabLayout slidingTabLayout2, int positionLancamentoSelected) {

        // The strip's first child must be a ViewGroup of tab views, each holding a TextView with
        // id tabview_text. Unlike setTextColors, there is no type check here, so a tab without
        // that TextView throws.
        ViewGroup viewGroup = (ViewGroup) slidingTabLayout2.getChildAt(0);
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View viewById = viewGroup.getChildAt(i).findViewById(R.id.tabview_text);
            TextView view = (TextView) viewById;

            if (i == positionLancamentoSelected) {

                view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

        }
    }

    /*
    * Realiza o tratamento da cor dos textos
    * */
    public static void setTextColors(SlidingTabLayout slidingTabLayout2, int positionLancamentoSelected, final int textColorNotAvailable, final int textColorAvailable) {

        // Tabs whose tabview_text is missing or not a TextView are skipped.
        ViewGroup viewGroup = (ViewGroup) slidingTabLayout2.getChildAt(0);
        int childCount = viewGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View viewById = viewGroup.getChildAt(i).findViewById(R.id.tabview_text);
            if (viewById instanceof TextView) {
                TextView view = (TextView) viewById;
                if (i == positionLancamentoSelected) {
                    view.setTextColor(textColorAvailable);
                } else {
                    view.setTextColor(textColorNotAvailable);
                }
            }

        }
    }

    public static String getSignStr(String sinalStr) {
        // Any other sign text, such as "-" or "+", is returned unchanged.
        if (isEmpty(sinalStr) || "D".equals(sinalStr)) {
            sinalStr = "+";
        } else if ("C".equals(sinalStr)) {
            sinalStr = "-";
        }
        return sinalStr;
    }

    public static Double getDoubleValueWithSign(String indicadorSinal, String valor) {
        Double retorno;
        try {

            indicadorSinal = getSignStr(indicadorSinal);

            // Empty input, or input with no digits, returns null.
            if (isEmpty(valor)) return null;

            // Every non-digit is stripped, so separators and any minus sign in valor are lost. The
            // last two digits become cents: ("C", "R$ 5,00") gives -5.0, and "10" gives 0.1.
            valor = valor.replaceAll("[^\\d]", "");

            if (!valor.isEmpty()) {
                valor = indicadorSinal + valor;
                Double valorInteiro = Double.valueOf(valor);
                retorno = valorInteiro / 100;
            } else {
                retorno = null;
            }
        } catch (NumberFormatException e) {
            retorno = null;
        }
        return retorno;
    }

    public static boolean isFinished(Activity activity) {
        // Activities implementing FinishedAwareActivity report their own flag. Others use
        // isDestroyed from API 17, and older releases always return false.
        if (activity instanceof FinishedAwareActivity) {
            return ((FinishedAwareActivity) activity).isFinished();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed();
        }
        return false;
    }

    public static int getIntWith2Decimals(double number) {
        // Truncates after taking the absolute value: -3.5 gives 350, and 0.29 gives 28 because
        // 0.29 * 100 is 28.999999999999996 in double arithmetic.
        return (int) Math.abs(number * 100);
    }

    public static Class<?> getHelpActivity() {
        // The newer help screen needs an application instance with isNorlevik(), a logged-in
        // SingletonLogin, and a card that is not additional; any other case gets the older screen.
        if (ApplicationGeral.getInstance() != null && ApplicationGeral.getInstance().isNorlevik()
                && SingletonLogin.getInstance() != null && !SingletonLogin.getInstance().isCartaoAdicional()) {
            return FaceliftHelpActivity.class;
        } else {
            return FaceliftHelpActivityOld.class;
        }
    }

    /**
     * Sorts keys and reorders values the same way, so each value stays paired with its key.
     */
    public static void sortByKeys(final String[] keys, String[] values) {
        // Sorts an array of indexes by key and then applies that permutation to both arrays.
        // values must be at least as long as keys, and null keys throw. Arrays.sort on objects is
        // stable, so equal keys keep their original order. Example: keys [b, a, c] with values [1,
        // 2, 3] give order [1, 0, 2], then keys [a, b, c] and values [2, 1, 3].
        Integer[] order = new Integer[keys.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return keys[a].compareTo(keys[b]);
            }
        });
        // The clones are needed because writing the permutation in place would overwrite entries
        // that later positions still read.
        String[] oldKeys = keys.clone();
        String[] oldValues = values.clone();
        for (int i = 0; i < order.length; i++) {
            keys[i] = oldKeys[order[i]];
            values[i] = oldValues[order[i]];
        }
    }
}
