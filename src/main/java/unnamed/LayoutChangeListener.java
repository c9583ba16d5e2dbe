package unnamed;

import android.view.View;

/**
 * Keeps CardHeader.expandedHeight equal to the card container's height: an expanded header fills
 * the container, so that height is the upper limit of a drag.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {

    final CardHeader cardHeader;
    final View cardContainer;

    LayoutChangeListener(CardHeader cardHeader, View cardContainer) {
        this.cardHeader = cardHeader;
        this.cardContainer = cardContainer;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom) {
        cardHeader.expandedHeight = cardContainer.getHeight();
    }
}
