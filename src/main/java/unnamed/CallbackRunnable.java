/*
 * Runnable wrapper that calls execute() on its AsyncRequestTask when run.
 */
package unnamed;

class CallbackRunnable implements Runnable {
    final AsyncRequestTask target;
    
    CallbackRunnable( AsyncRequestTask requestTask ) {
        target = requestTask;
    }
    
    @Override
    public void run() {
        target.execute();
    }
}
