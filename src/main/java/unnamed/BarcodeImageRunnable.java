package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norlevik.activity.CodigoBarrasActivity;

/**
 * Runs on the UI thread through runOnUiThread, because views may be touched only there. 0 is
 * View.VISIBLE for both the image and the loading view.
 */
class BarcodeImageRunnable implements Runnable {
    
    final BarcodeDecryptListener owner;
    final Bitmap bitmap;
    
    BarcodeImageRunnable(final BarcodeDecryptListener listener, final Bitmap bitmap) {
        this.owner = listener;
        this.bitmap = bitmap;
    }
    
    @Override
    public void run() {
        ((ImageView)this.owner.owner.activity.findViewById(R.id.imgcodbarras)).setImageBitmap(this.bitmap);
        ((ImageView)this.owner.owner.activity.findViewById(R.id.imgcodbarras)).setVisibility(0);
        CodigoBarrasActivity.getRootView(this.owner.owner.activity).setVisibility(0);
    }
}
