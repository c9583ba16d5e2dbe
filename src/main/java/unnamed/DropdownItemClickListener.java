/*
 * Forwards a dropdown row click to the owning chat fragment, then hides the dropdown so it closes
 * after every selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class DropdownItemClickListener implements AdapterView.OnItemClickListener {

    final ChatFragment owner;

    DropdownItemClickListener(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is the clicked row index in the adapter, passed with the fragment instance
        // to its static handler.
        ChatFragment.onDropdownItemSelected(this.owner, position);
        // Hide dropdown
        this.owner.dropdownView.setVisibility(View.GONE);
    }
}
