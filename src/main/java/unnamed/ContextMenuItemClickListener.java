/*
 * Maps a tapped row to its action by reading the ActionSelection at that position from the
 * activity's adapter and switching on its type.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.norlevik.activity.ContextMenuLoggedHomeActivity;

/**
 * Opens the screen of the tapped context-menu row: the virtual card, the bill payment or the
 * configurations.
 */
public class ContextMenuItemClickListener implements AdapterView.OnItemClickListener {

    final ContextMenuLoggedHomeActivity activity;

    public ContextMenuItemClickListener(ContextMenuLoggedHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast works only while the adapter holds ActionSelection items.
        ActionSelection item = (ActionSelection) ContextMenuLoggedHomeActivity.getAdapter(activity).getItem(position);
        switch (item.getType()) {
            case VIRTUAL_CARD:
                activity.openCartaoVirtual();
                break;
            case PAY_A_BILL:
                // Only the bill payment branch calls finish here, right after opening its screen.
                // A type with no case does nothing.
                activity.openPagamentoFatura();
                activity.finish();
                break;
            case CONFIG:
                activity.actionClickMenuItem(16);
                break;
        }
    }
}
