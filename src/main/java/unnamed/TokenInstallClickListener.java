/*
 * Forwards any click on its view to the owning TokenFragment's callback, selecting the tab at
 * index 1; the clicked view itself is ignored.
 */
package unnamed;

import android.view.View;

class TokenInstallClickListener implements View.OnClickListener {
    final TokenFragment owner;

    TokenInstallClickListener(final TokenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {

        // Switches the owner's callback to tab index 1.
        owner.callback.selectTab(1);

    }
}
