/*
 * Handles the send button. It sends a message only when the current chat item's id is
 * enable_message_input and input is not blocked; in every other case, including a null state or
 * item, it opens the menu.
 */
package unnamed;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    final ChatFragment owner;

    SendClickListener(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.chatState != null && owner.chatState.getCurrentItem() != null &&
                "enable_message_input".equals(owner.chatState.getCurrentItem().getId()) &&
                !ChatFragment.isMessageInputBlocked(this.owner, owner.sendLocked)) {
            owner.sendMessage();
        } else {
            owner.openMenu();
        }
    }
}
