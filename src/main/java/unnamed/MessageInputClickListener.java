/*
 * On click, enables the chat's message input only when the session's current step has the action
 * "enable_message_input" and the current input is not locked; in every other case, including a
 * missing session or step, the input is disabled.
 */
package unnamed;

import android.view.View;

class MessageInputClickListener implements View.OnClickListener {

    final ChatFragment owner;

    MessageInputClickListener(ChatFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.session != null && owner.session.getCurrentStep() != null && "enable_message_input".equals(owner.session.getCurrentStep().getAction())) {
            if (ChatFragment.isInputLocked(owner, owner.currentInput)) {
                owner.disableMessageInput();
            } else {
                owner.enableMessageInput();
            }
        } else {
            owner.disableMessageInput();
        }

    }
}
