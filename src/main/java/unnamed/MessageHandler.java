/*
 * Android Handler that passes every message it receives on its looper's thread to a
 * MessageDispatcher.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final MessageDispatcher dispatcher;

    MessageHandler(MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        dispatcher.dispatch(msg);
    }
}
