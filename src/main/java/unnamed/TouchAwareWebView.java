package unnamed;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView hosted by a CancellableDialog that ignores NullPointerExceptions
 * thrown while the window focus changes.
 *
 */
class TouchAwareWebView extends WebView {

	final CancellableDialog host;

	TouchAwareWebView(CancellableDialog cancelabledialog, Context context)
	{
		super(context);
		host = cancelabledialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		try {
			// Only NullPointerException is absorbed; any other exception still propagates.
			super.onWindowFocusChanged(hasFocus);
		} catch(NullPointerException e) {;}
	}
}
