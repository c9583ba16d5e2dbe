/*
 * Starts the fragment's reveal animation on each finger-down on the view, using the shared
 * show-token button as the top view. Returning false leaves the touch unconsumed, so the view's
 * own handling still runs.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

class TokenTouchListener implements View.OnTouchListener {

	final TokenFragment fragment;

	TokenTouchListener(TokenFragment tokenFragment) {
		this.fragment = tokenFragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(event.getAction() == MotionEvent.ACTION_DOWN) {			
			
			fragment.animateReveal(v, TokenFragment.showTokenButton);
		}

		return false;
	}
}
