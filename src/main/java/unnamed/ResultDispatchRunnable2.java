/*
 * Passes the stored ChatModel to the owner's listener under the owner's event name whenever this
 * runnable is run.
 */
package unnamed;

class ResultDispatchRunnable2 implements Runnable {
    final ChatConnection.SocketEventListener owner;
    final ChatModel data;

    ResultDispatchRunnable2( ChatConnection.SocketEventListener listener, ChatModel result ) {
        owner = listener;
        data = result;
    }

    @Override
    public void run() {
        owner.listener.onEvent( owner.eventName, data );
    }
}
