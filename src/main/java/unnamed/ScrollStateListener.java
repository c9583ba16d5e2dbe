/*
 * Keeps a chat list's section header in step with scrolling: for the first visible message it logs
 * title and date, sets header padding by message type and shows the formatted date section, or
 * hides the header when the position lies outside the message list. Scroll-state changes are
 * ignored.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.AbsListView;

class ScrollStateListener implements AbsListView.OnScrollListener {
    final ChatFragment owner;

    ScrollStateListener(ChatFragment chatFragment) {
        this.owner = chatFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        int firstVisiblePosition = absListView.getFirstVisiblePosition();
        // The range check keeps this get within the list's bounds.
        if (firstVisiblePosition >= 0 && firstVisiblePosition < this.owner.messages.size()) {
            MessengerLogger.log(((ChatMessage) this.owner.messages.get(firstVisiblePosition)).getTitle() + " - " + DateUtils.format("dd 'de' MMMM 'de' yyyy", ((ChatMessage) this.owner.messages.get(firstVisiblePosition)).getDate()));
        }
        // -1 is AdapterView.INVALID_POSITION; either case clears the title and hides the container
        // (8 is View.GONE).
        if (firstVisiblePosition == -1 || firstVisiblePosition >= this.owner.messages.size()) {
            this.owner.sectionTitle.setText("");
            this.owner.sectionContainer.setVisibility(8);
            return;
        }
        final ChatMessage m = (ChatMessage) this.owner.messages.get(firstVisiblePosition);
        // Button-type messages get no top padding; all others get 45 pixels.
        this.owner.headerView.setPadding(0, "btn_type".equals(m.getType())?0 : 45, 0, 5);
        final String formatSection = DateUtils.formatSection(m.getDate());
        // An empty section string hides the container; 0 is View.VISIBLE.
        this.owner.sectionContainer.setVisibility(TextUtils.isEmpty(formatSection) ? 8 : 0);
        this.owner.sectionTitle.setText(formatSection);
    }
}
