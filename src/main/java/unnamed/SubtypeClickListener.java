/*
 * Reacts to taps on chat messages, acting only on items of type "btn_type".
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class SubtypeClickListener implements AdapterView.OnItemClickListener {
  final ChatFragment screen;

  SubtypeClickListener(ChatFragment presenter) {
    this.screen = presenter;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    ChatMessage item = (ChatMessage) screen.messages.get(position);
    if (!"btn_type".equals(item.getType())) return;
    // The message right after the tapped one becomes the selection, so a "btn_type" item must
    // never be last in the list.
    screen.selectedMessage = (ChatMessage) screen.messages.get(position + 1);
    screen.awaitingSubtype = false;
    screen.subtypeSelected = true;
    // Updates the state flags first, so refreshInput and the "first" subtype step see the
    // selection as made.
    screen.refreshInput();
    screen.inputField.setCursorVisible(true);
    screen.showSubtypeStep("first");
  }
}
