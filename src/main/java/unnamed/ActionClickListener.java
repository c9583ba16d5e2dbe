/*
 * Click handler for a chat message row: it runs the action stored on the message at its index,
 * then tells the adapter's chat fragment that an action was performed.
 */
package unnamed;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    ActionClickListener(final ChatMessageAdapter adapter, final int messerWhichHadAction) {
        outer = adapter;
        index = messerWhichHadAction;
    }

    private final int index;

    private final ChatMessageAdapter outer;


    @Override
    public void onClick(final View v) {
        ((ChatMessage) outer.messages.get(index)).getAction().execute();
        outer.chatFragment.onActionPerformed();
    }
}
