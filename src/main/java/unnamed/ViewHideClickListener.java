/*
 * Setting the tooltip to GONE also removes it from layout, unlike INVISIBLE, which keeps its
 * space.
 */
package unnamed;

import android.view.View;

/**
 * Hides the owner's tooltip when clicked.
 */
class ViewHideClickListener implements View.OnClickListener {
    
    final CartaoSenhaFragment owner;
    
    ViewHideClickListener(final CartaoSenhaFragment fragment) {
        this.owner = fragment;
    }
    
    @Override
    public void onClick(final View v) {
        this.owner.toolTip.setVisibility(View.GONE);
    }
}
