/*
 * Fetches a barcode image from a remote service and shows it in an ImageView. startBarCode stores
 * the activity and target view in fields, then runs GenerateBarCodeAsync. Its onPreExecute shows a
 * progress dialog. doInBackground builds a JSON request sized to the screen width and decodes the
 * Base64 reply into a Bitmap. onPostExecute hides the dialog and shows the image only when
 * decoding produced one. The two fields are shared by every task started from the same instance,
 * so a later call changes the view an earlier, still-running task will write to.
 */
package com.norlevik.utils.sync;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.LoginActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.StringUtils;

import java.io.IOException;

import unnamed.ErrorLogger;
import unnamed.AppLogger;
import unnamed.ReflectionHelper;

public class GenerateBarCode {
    private static final String TAG = GenerateBarCode.class.getSimpleName();

    private Activity ctx;
    private ImageView img;


    /**
     * Both fields are set before execute because the task reads them on the background and UI
     * threads; barCode reaches doInBackground as voids[0].
     */
    public void startBarCode(String barCode, Activity ctx, ImageView img) {
        this.ctx = ctx;
        this.img = img;
        GenerateBarCodeAsync bCode = new GenerateBarCodeAsync();
        bCode.execute(barCode);
    }

    class GenerateBarCodeAsync extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtis.showProgress(ctx);
        }

        /**
         * IOExceptions and other Exceptions are logged and swallowed, so any failure yields a null
         * bitmap; only Throwables that are not Exceptions escape, through sneakyThrow.
         */
        @Override
        protected Bitmap doInBackground(String... voids) {
            try {
                Bitmap decodedByte = null;
                try {

                    String nomeServico = "Barcode";

                    String userId = LoginActivity.getDefaultUserId();
                    userId = userId.trim();
                    String d;
                    try {
                        // The request URL is the String returned by a static no-argument method
                        // invoked reflectively on a class loaded by ReflectionHelper; the catch
                        // unwraps the reflective wrapper so the real cause reaches the handlers
                        // below.
                        d = (String) ((Class) ReflectionHelper.loadClass(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", new Class[] {}).invoke(null, new Object[] {});
                    } catch (Throwable e) {
                        // Repassa a exceção original lançada pela chamada refletida
                        throw e.getCause() != null ? e.getCause() : e;
                    }
                    String url = d;
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // Requested width is the screen width minus 40 pixels on each side, e.g. 1080
                    // - 80 = 1000 on a 1080-pixel display, sent with a fixed height of 130.
                    int margin = 40 * 2;
                    int reqWidth = displaymetrics.widthPixels - margin;
                    String barCodeJson = adjustBarCode(voids[0]);
                    // Width, height and quality are all sent as JSON strings rather than numbers,
                    // and quality is always "0".
                    String params = "{\"deviceId\":\"" + Utilities.getDeviceID(ctx) + "\",\"userId\":\"" + userId + "\",\"barCode\":\"" + barCodeJson + "\",\"width\":\"" + reqWidth + "\",\"height\":\"" + 130 + "\",\"quality\":\"0\"}";
                    ApplicationGeral.serviceSessionCalled();

                    RequestProperties properties = new RequestProperties(params, nomeServico, url);

                    String responseStr = new CryptoHandler(properties, userId, nomeServico).getData();
                    // Invalid Base64 makes decode throw IllegalArgumentException, caught below;
                    // bytes that are not an image make decodeByteArray return null, and both cases
                    // end with a null result.
                    byte[] decodedString = Base64.decode(responseStr, Base64.DEFAULT);
                    decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                } catch (IOException e) {
                    AppLogger.errorWithCause(TAG, e.getMessage(), e);
                } catch (Exception e) {
                    ErrorLogger.logError("Erro ao requisitar serviço gerar código de barras", e);
                }

                return decodedByte;
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }

        @Override
        protected void onPostExecute(Bitmap decodedByte) {
            DialogUtis.hideProgress();
            // A null bitmap leaves the view as it was, so an earlier image or hidden state stays.
            if (decodedByte != null) {
                img.setImageBitmap(decodedByte);
                img.setVisibility(View.VISIBLE);
            }
        }

        // Relança qualquer Throwable sem precisar declará-lo
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Concatenating with "" turns a null barcode into the text "null" instead of failing, and the
     * result goes to StringUtils.rightPad with length 48 and fill character '0'.
     */
    private String adjustBarCode(String barCode) {
        barCode = "" + barCode;
        return StringUtils.rightPad(barCode, 48, '0');
    }
}
