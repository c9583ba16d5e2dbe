/*
 * Handles the result of a decryption started for the barcode screen. On success the result string
 * is turned into a bitmap, and the bitmap is handed to the UI thread for display. On failure the
 * stack trace is logged and the activity is finished. Both paths dismiss the progress dialog.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.daldadex.securityi.CryptoHandlerEvent;
import com.daldadex.securityi.CryptoHandlerListener;
import com.norlevik.activity.CodigoBarrasActivity;

class BarcodeDecryptListener  implements CryptoHandlerListener {
    
    final BarcodeTask owner;
    
    BarcodeDecryptListener(final BarcodeTask task) {
        this.owner = task;
    }
    
    @Override
    public void decryptionDidFinish(final CryptoHandlerEvent msg) {
        CodigoBarrasActivity.setLoading(this.owner.activity, true);
        // The result is Base64 text, and decoding it gives the raw image bytes; decodeByteArray
        // returns null if the bytes are not a recognised image.
        final byte[] decoded = Base64.decode(msg.getResult(), Base64.DEFAULT);
        final Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
        this.owner.activity.runOnUiThread(new BarcodeImageRunnable(this, bitmap));
        this.owner.activity.dismissProgressDialog();
    }
    
    @Override
    public void decryptionDidFailWithException(final CryptoHandlerEvent msg) {
        AppLogger.logStackTrace(msg.getException());
        this.owner.activity.dismissProgressDialog();
        this.owner.activity.finish();
    }
}
