/*
 * List item click handler for ChatFragment: passes the clicked position to a fragment helper, then
 * hides the loading layout.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ChatFragment owner;

    ItemClickListener(ChatFragment chatFragment) {
        this.owner = chatFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ChatFragment.access$4600(this.owner, i);
        // 8 is View.GONE, so the layout also takes no space.
        this.owner.loadingLayout.setVisibility(8);
    }
}
