/*
 * Forwards taps on the header's context button to CardHeader.openContextMenu.
 */
package unnamed;

import android.view.View;

class ContextMenuClickListener implements View.OnClickListener {

    final CardHeader cardHeader;

    ContextMenuClickListener(CardHeader cardHeader) {
        this.cardHeader = cardHeader;
    }

    @Override
    public void onClick(View v) {
        cardHeader.openContextMenu();
    }
}
