/*
 * Puts a decoded barcode bitmap into the activity's image view, then makes that view and the
 * activity's root view visible.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.norlevik.activity.CodigoBarrasActivity;

/**
 * Runs on the UI thread through runOnUiThread, because views may be touched only there.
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
        ((ImageView)this.owner.owner.activity.findViewById(R.id.imgcodbarras)).setVisibility(View.VISIBLE);
        // The activity is reached through the listener, then the task, then the activity; the root
        // view is shown only after the image has been set.
        CodigoBarrasActivity.getRootView(this.owner.owner.activity).setVisibility(View.VISIBLE);
    }
}
