/*
 * It changes the owning fragment's flag and tooltip view, so it must run on the UI thread, as all
 * view changes must.
 */
package unnamed;

import android.view.View;

/**
 * Clears deferLaunch and shows the tooltip.
 */
class ShowViewRunnable implements Runnable {

	final CartaoSenhaFragment owner;

	ShowViewRunnable(final CartaoSenhaFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		this.owner.deferLaunch = false;
		this.owner.toolTip.setVisibility(View.VISIBLE);
	}
}
