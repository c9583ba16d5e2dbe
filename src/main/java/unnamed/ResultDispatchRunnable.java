/*
 * Delivers one request's result to the target held by the parent task's reference, skipping
 * delivery when that reference no longer yields a target.
 */
package unnamed;

class ResultDispatchRunnable implements Runnable {
    final AsyncRequestTask parent;
    final Request item;


    ResultDispatchRunnable(AsyncRequestTask asyncRequestTask, Request Request) {
        this.parent = asyncRequestTask;
        this.item = Request;
    }

    @Override
    public void run() {
        ResultTarget target = (ResultTarget) this.parent.requestRef.get();
        if (target != null) {

            AsyncRequestTask.access$3000(parent, target, item);
        }
    }
}
