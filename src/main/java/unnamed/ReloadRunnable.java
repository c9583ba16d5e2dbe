/*
 * Defers a reload of the chat screen's items, passing the flag and list captured at construction.
 */
package unnamed;

import java.util.List;

class ReloadRunnable implements Runnable {
  final ChatFragment screen;

  final boolean flag;
  final List items;

  ReloadRunnable(ChatFragment screen, boolean flag, List list) {
    this.screen = screen;
    this.flag = flag;
    this.items = list;
  }

  @Override
  public void run() {
    screen.reloadItems(flag, items);
  }
}
