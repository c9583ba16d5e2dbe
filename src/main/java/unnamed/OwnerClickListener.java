/*
 * Click handler that dismisses its ToolTipPopup, so tapping the attached view closes the tooltip.
 */
package unnamed;

import android.view.View;

class OwnerClickListener implements View.OnClickListener {
    final ToolTipPopup owner;

    OwnerClickListener(ToolTipPopup tipPopup) {
        this.owner = tipPopup;
    }

    @Override
    public void onClick(View v) {
        this.owner.dismiss();
    }
}
