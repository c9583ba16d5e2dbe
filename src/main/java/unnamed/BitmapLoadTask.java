/*
 * Loads a bitmap from a local file off the UI thread and shows it in an ImageView. doInBackground
 * casts its arguments to a String array for loadInBackground, and onPostExecute hands the
 * resulting Bitmap, or null, to showBitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Task para carregar imagens
 *
 */
public class BitmapLoadTask extends AsyncTask {

	private final ImageView imageView;
	private final Context context;

	@Override
	protected Object doInBackground(Object[] params) {
		return loadInBackground((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

	public BitmapLoadTask(ImageView imageView, Context context) {
		this.imageView = imageView;
		this.context = context;
	}

	protected Bitmap loadInBackground(String... params) {

		String localFilename = params[0];
		Bitmap bitmap = null;

		// A null or empty file name skips loading, so showBitmap gets null and leaves the
		// ImageView as it was.
		if (!TextUtils.isEmpty(localFilename)) {

			try {

				bitmap = FileUtil.loadBitmap(localFilename, context);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	protected void showBitmap(Bitmap data) {

		// Calls AsyncTask's base onPostExecute rather than this class's override, which would call
		// showBitmap again and recurse.
		super.onPostExecute(data);

		if (data != null) {
			imageView.setImageBitmap(data);
		}
	}
}
