/*
 * Immutable outcome of one picture load: the originating request, any error, whether it came from
 * cache, and the bitmap, all fixed at construction.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageLoadResult {

	private PictureCallbacks request;
	private Exception error;
	private boolean cached;
	private Bitmap bitmap;
	
	/**
	 * Package-private, so only code in this package builds results.
	 */
	ImageLoadResult(PictureCallbacks request, Exception error, boolean cached, Bitmap bitmap) {
		this.request = request;
		this.error = error;
		this.bitmap = bitmap;
		this.cached = cached;
	}
	
	public PictureCallbacks getRequest() {
		return request;
	}
	
	public Exception getError() {
		return error;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	public boolean isCached() {
		return cached;
	}
}
