/*
 * Finishes the context-menu activity when the view it is attached to is clicked, so a tap on the
 * backdrop closes the menu without choosing anything.
 */
package unnamed;

import android.view.View;

import com.norlevik.activity.ContextMenuLoggedHomeActivity;

/**
 * A tap outside the rows closes the context menu.
 */
public class ContextMenuContainerClickListener implements View.OnClickListener {

    final ContextMenuLoggedHomeActivity activity;

    public ContextMenuContainerClickListener(ContextMenuLoggedHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
