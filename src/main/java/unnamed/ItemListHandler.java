/*
 * Result listener that takes a list of chat messages from onPostExecute and routes each message to
 * the callback. Messages with empty text go to onEmptyMessage and the rest go to onMessage.
 * onComplete then fires once if the list was non-empty.
 */
package unnamed;

import android.text.TextUtils;

import java.util.List;

/**
 * Passes each item to the {@link ItemCallback} instance.
 */
class ItemListHandler extends ResultListener {

  private final ItemCallback listener;

  @Override
  public void onPostExecute(Object o) {
    // Unchecked cast, so a result that is not a List throws ClassCastException here.
    dispatchItems((List<ChatMessage>)o);
  }

  public ItemListHandler(ItemCallback listener) {
    this.listener = listener;
  }

  public void dispatchItems(List<ChatMessage> messages) {
    for (int i = 0; i< messages.size();i++){
      ChatMessage message = messages.get(i);
      if (TextUtils.isEmpty(message.getText())){
        listener.onEmptyMessage(message);
      }else {
        listener.onMessage(message);
      }
    }
    // An empty list triggers no callbacks at all.
    if (!messages.isEmpty()) {
      listener.onComplete();
    }
  }


}
