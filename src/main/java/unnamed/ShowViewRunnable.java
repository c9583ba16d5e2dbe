package unnamed;

/**
 * Clears deferLaunch and shows the tooltip. 0 is View.VISIBLE.
 */
class ShowViewRunnable implements Runnable {

	final CartaoSenhaFragment owner;

	ShowViewRunnable(final CartaoSenhaFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void run() {
		this.owner.deferLaunch = false;
		this.owner.toolTip.setVisibility(0);
	}
}
