/*
 * Runs a wrapped task, stores its result in a shared holder, and then releases anyone waiting on
 * the holder's latch.
 */
package unnamed;

import java.util.concurrent.Callable;

class LatchedCallable implements Callable {
  final AsyncResultHolder holder;
  final Callable task;

  LatchedCallable(AsyncResultHolder holder, Callable task) {
    this.holder = holder;
    this.task = task;
  }

  @Override
  public Object call() throws Exception {
    return runTask();
  }

  public Void runTask() throws Exception {
    try {
      holder.result = task.call();
    } finally {
      // Counting down in finally means waiters are released even if the task throws, though result
      // stays unset.
      holder.latch.countDown();
    }
    return null;
  }
}
