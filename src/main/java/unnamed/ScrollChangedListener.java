/*
 * On each view-tree scroll, flips the tooltip bubble's pointer to match where the popup sits
 * relative to its anchor.
 */
package unnamed;

import android.view.ViewTreeObserver;

class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    final ToolTipPopup owner;

    ScrollChangedListener(ToolTipPopup tipPopup) {
        this.owner = tipPopup;
    }

    @Override
    public void onScrollChanged() {
        // Skips work when the anchor is gone or the popup is absent or not showing.
        if (this.owner.anchorRef.get() != null && this.owner.popupWindow != null && this.owner.popupWindow.isShowing()) {
            // A popup above its anchor gets its pointer on the bottom, facing the anchor.
            if (this.owner.popupWindow.isAboveAnchor()) {
                this.owner.bubbleView.showBottomPointer();
            } else {
                this.owner.bubbleView.showTopPointer();
            }
        }
    }
}
