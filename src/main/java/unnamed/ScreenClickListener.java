/*
 * On click, sends the chat screen's pending item.
 */
package unnamed;

import android.view.View;

class ScreenClickListener implements View.OnClickListener {
  final ChatFragment screen;

  ScreenClickListener(ChatFragment screen) {
    this.screen = screen;
  }

  @Override
  public void onClick(View v) {
    // pendingItem is read when clicked, not when the listener is built.
    screen.onSendClicked(screen.pendingItem);
  }
}
