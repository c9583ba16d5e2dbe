package unnamed;

import android.view.View;

class ButtonClickListener2 implements View.OnClickListener {
    final TokenFragment owner;

    ButtonClickListener2(final TokenFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {

        // Switches the owner's callback to tab index 1.
        owner.callback.selectTab(1);

    }
}
