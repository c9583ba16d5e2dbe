/*
 * Runnable that dismisses its ToolTipPopup when run; show posts it on the bubble view to close the
 * tooltip after the dismiss delay.
 */
package unnamed;

class PopupDismisser implements Runnable {
    final ToolTipPopup popup;

    PopupDismisser(ToolTipPopup popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        this.popup.dismiss();
    }
}
