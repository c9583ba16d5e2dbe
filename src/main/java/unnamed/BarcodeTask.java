/*
 * Builds and sends an encrypted barcode request off the UI thread. doInBackground reads the card
 * number from the activity's intent and looks up the endpoint URL reflectively. It then measures
 * the screen width and assembles a JSON body with the device id, card number, padded barcode and
 * image size. That body goes to a CryptoHandler, whose results come back through a
 * BarcodeDecryptListener that holds this task. Any Exception shows an error on the activity and
 * closes it.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.RequestProperties;
import com.norlevik.activity.CodigoBarrasActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.StringUtils;

public class BarcodeTask extends AsyncTask
{
    final CodigoBarrasActivity activity;

    public BarcodeTask(CodigoBarrasActivity activity)
    {
        super();
        this.activity = activity;
    }

    protected Object doInBackground(Object params[])
    {
        try
        {
            try
            {
                // If the "CARTAOFINAL" extra is missing, trim throws a NullPointerException, which
                // lands in the catch below: it logs, shows the error and finishes the activity.
                String numeroCartao = activity.getIntent().getStringExtra("CARTAOFINAL").trim();
                String url;
                // value obtained through a reflective lookup
                try
                {
                    url = (String) ((Class) ClassResolver.resolve(1, new int[]{1624959555, 108436384})).getMethod("\u02ca", null)
                            .invoke(null, null);
                }
                catch (Throwable e)
                {
                    // Reflective calls wrap the target's exception, so the cause is unwrapped here
                    // and thrown instead of the wrapper.
                    throw e.getCause() != null ? e.getCause() : e;
                }
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Leaves an 80-pixel margin, so a 1080-pixel-wide display asks for a
                // 1000-pixel-wide image.
                int widthPixels = metrics.widthPixels - 80;
                // Concatenating with an empty string turns a null first parameter into the text
                // "null" instead of throwing.
                String barCode = params[0] + "";
                String paddedBarCode = StringUtils.rightPad(barCode, 48, '0');

                // Built by plain concatenation, so every value, including width, is sent as a
                // quoted string; height is fixed at "130" and quality at "0".
                String jsonToEncrypt = "{\"deviceId\":\""+Utilities.getDeviceID(activity.getApplicationContext())+"\",\"" +
                        "userId\":\"" + numeroCartao + "\",\"barCode\":\"" + paddedBarCode + "\",\"width\":" +
                        "\"" + widthPixels + "\",\"height\":\"130\",\"quality\":\"0\"}";


                ApplicationGeral.serviceSessionCalled();

                RequestProperties requestProperties = new RequestProperties(jsonToEncrypt, "Barcode", url);
                CryptoHandler cryptoHandler = new CryptoHandler(requestProperties, numeroCartao, "Barcode");
                // The listener holds this task, which is how the crypto handler's results get back
                // to it.
                cryptoHandler.addCryptoHandlerListener(new BarcodeDecryptListener(this));
                cryptoHandler.start();
                CodigoBarrasActivity.callShowErrorOnUiThread(activity);
            }
            catch(Exception e)
            {
                // Reached by any Exception from the steps above; the method still returns null
                // afterwards.
                AppLogger.logStackTrace(e);
                CodigoBarrasActivity.callShowErrorOnUiThread(activity);
                activity.finish();
            }
            return null;
        }
        catch (Throwable t)
        {
            // Throwables that are not Exceptions, such as Errors, are rethrown unchanged without
            // wrapping.
            throw sneakyThrow(t);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at runtime, so any Throwable, checked or not, leaves without
        // being declared; the RuntimeException return type lets callers write "throw
        // sneakyThrow(t)".
        throw (T) thrown;
    }
}
