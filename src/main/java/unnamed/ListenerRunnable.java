/*
 * When run, calls the wrapped MessagesListener's inner listener with null, true and false.
 */
package unnamed;

class ListenerRunnable implements Runnable
{
    final Messages.MessagesListener listener;
    
    ListenerRunnable(final Messages.MessagesListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.listener.onEvent(null, true, false);
    }
}
