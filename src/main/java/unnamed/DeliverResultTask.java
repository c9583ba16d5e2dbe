/*
 * Captures the outcome of a picture load (source, error, success flag and bitmap), and when run
 * wraps it in an ImageLoadResult for the listener, so delivery happens on whichever thread runs
 * it.
 */
package unnamed;

import android.graphics.Bitmap;

final class DeliverResultTask implements Runnable {
    final PictureCallbacks source;
    final Exception error;
    final boolean success;
    final Bitmap bitmap;
    final PictureCallbacks.Listener callback;
    
    DeliverResultTask(final PictureCallbacks source, final Exception error, final boolean success, final Bitmap bitmap, final PictureCallbacks.Listener callback) {
        this.source = source;
        this.error = error;
        this.success = success;
        this.bitmap = bitmap;
        this.callback = callback;
    }
    
    @Override
    public void run() {
        final ImageLoadResult result = new ImageLoadResult(this.source, this.error, this.success, this.bitmap);
        this.callback.onResult(result);
    }
}
