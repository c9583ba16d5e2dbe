/*
 * Runnable that calls execute on its AsyncSender, so the call can be handed to any executor or
 * handler.
 */
package unnamed;

class StartRunnable implements Runnable {
    final AsyncSender owner;

    StartRunnable(AsyncSender asyncSender) {
        this.owner = asyncSender;
    }

    @Override
    public void run() {
        this.owner.execute();
    }
}
