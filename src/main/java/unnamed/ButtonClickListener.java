/*
 * Forwards a click to the owning fragment: it reports the static rotation flag to the fragment's
 * listener before the rotation animation starts.
 */
package unnamed;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {

    final CardHeaderFragment owner;

    ButtonClickListener(CardHeaderFragment sender) {
        owner = sender;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onRefreshChanged(CardHeaderFragment.isRotated);
        owner.animateRotation();
    }
}
