/*
 * Runs submitted Runnables on an Executor while keeping at most maxConcurrent of them started at
 * once. Tasks wait in a pending ring and move to a running ring when a slot frees up. Both rings
 * are circular doubly linked lists of TaskNode, and every change to them, to runningCount or to a
 * started flag happens under lock. enqueue links a node and then calls dispatchNext, which starts
 * at most one task per call.
 */
package unnamed;

import java.util.concurrent.Executor;

public class BoundedTaskExecutor {

    public static final int DEFAULT_MAX_CONCURRENT = 8;
    private final Object lock = new Object();
    /**
     * Head of the circular pending ring, or null when it is empty; dispatchNext takes tasks from
     * here.
     */
    private TaskNode pending;
    private TaskNode running = null;
    private int runningCount = 0;
    private final int maxConcurrent;
    private final Executor executor;

    public interface TaskHandle {
        boolean cancel();
        void promote();
        boolean isStarted();
    }

    /**
     * A node in one of the two rings, also handed back to callers as the handle; cancel and
     * promote act only while the node has not started.
     */
    class TaskNode implements TaskHandle {
        private final Runnable runnable;
        private boolean started;
        private TaskNode next;
        private TaskNode prev;

        TaskNode(Runnable r) {
            this.runnable = r;
        }

        @Override
        public boolean cancel() {
            synchronized (lock) {
                if (isStarted()) {
                    return false;
                }
                pending = this.unlink(pending);
            }
            return true;
        }

        @Override
        public void promote() {
            synchronized (lock) {
                if (!isStarted()) {
                    pending = this.unlink(pending);
                    pending = this.linkAfter(pending, true);
                }
            }
        }

        @Override
        public boolean isStarted() {
            return this.started;
        }

        Runnable getRunnable() {
            return this.runnable;
        }

        TaskNode getNext() {
            return this.next;
        }

        void setStarted(boolean started) {
            this.started = started;
        }

        /**
         * Splices this unlinked node in just before queue's head, which puts it at the tail.
         * Example: adding C to ring A,B with head A gives A,B,C; with prepend, C is returned as
         * the new head, giving C,A,B.
         */
        TaskNode linkAfter(TaskNode queue, boolean prepend) {
            assert this.next == null;
            assert this.prev == null;
            TaskNode head;
            if (queue == null) {
                this.prev = this;
                this.next = this;
                head = this;
            } else {
                this.next = queue;
                this.prev = queue.prev;
                this.next.prev = this;
                this.prev.next = this;
                head = queue;
            }
            return prepend ? this : head;
        }

        /**
         * Removes this node and returns the ring's new head: the next node if this one was the
         * head, or null if it was the only node.
         */
        TaskNode unlink(TaskNode queue) {
            assert this.next != null;
            assert this.prev != null;
            if (queue == this) {
                queue = this.next == this ? null : this.next;
            }
            this.next.prev = this.prev;
            this.prev.next = this.next;
            this.prev = this.next = null;
            return queue;
        }

        void checkState(boolean expectStarted) {
            assert this.prev.next == this;
            assert this.next.prev == this;
            assert this.isStarted() == expectStarted;
        }
    }

    public BoundedTaskExecutor() {
        this(DEFAULT_MAX_CONCURRENT);
    }

    public BoundedTaskExecutor(int maxConcurrent) {
        this(maxConcurrent, ApplicationHolder.getExecutor());
    }

    public BoundedTaskExecutor(int maxConcurrent, Executor executor) {
        this.maxConcurrent = maxConcurrent;
        this.executor = executor;
    }

    public TaskHandle submit(Runnable r) {
        return enqueue(r, true);
    }

    /**
     * With submit true the new task becomes the pending head and so starts next; submit() passes
     * true, so the newest task runs first.
     */
    public TaskHandle enqueue(Runnable r, boolean submit) {
        TaskNode task = new TaskNode(r);
        synchronized (this.lock) {
            pending = task.linkAfter(pending, submit);
        }
        startNext();
        return task;
    }

    /**
     * Walks the running ring under the lock, checking each node's links and started flag, and
     * asserts that the count equals runningCount.
     */
    public void cancelAll() {
        synchronized (this.lock) {
            int n = 0;
            if (this.running != null) {
                TaskNode running = this.running;
                do {
                    running.checkState(true);
                    ++n;
                    running = running.getNext();
                } while (running != this.running);
            }
            assert this.runningCount == n;
        }
    }

    private void startNext() {
        this.dispatchNext(null);
    }

    /**
     * A non-null current is taken off the running ring first, which frees its slot. Example: with
     * maxConcurrent 8 and 8 tasks running, a new task waits; when a finished node is passed here
     * the count drops to 7 and the pending head starts. With maxConcurrent 0 or less, nothing ever
     * starts.
     */
    final void dispatchNext(TaskNode current) {
        TaskNode next = null;
        synchronized (this.lock) {
            if (current != null) {
                this.running = current.unlink(this.running);
                --this.runningCount;
            }
            if (this.runningCount < this.maxConcurrent && (next = pending) != null) {
                pending = next.unlink(pending);
                this.running = next.linkAfter(this.running, false);
                ++this.runningCount;
                next.setStarted(true);
            }
        }
        // The executor is called after the synchronized block ends, so lock is not held during the
        // hand-off.
        if (next != null) {
            executeNode(next);
        }
    }

    private void executeNode(TaskNode node) {
        this.executor.execute(new CompletionRunnable(this, node));
    }
}
