package unnamed;

import android.content.Context;

/**
 * The rating/error message dialog under the name the Hipercard and Norlevik rating services and the
 * rating reminder use: it is MessageDialog.
 */
public class RatingMessageDialog extends MessageDialog {

	public RatingMessageDialog(Context context, String sourceClassName) {
		super(context, sourceClassName);
	}

	/**
	 * Same as configure(kind, rating): picks the texts and buttons before show().
	 */
	public void setup(int kind, int rating) {
		configure(kind, rating);
	}
}
