/*
 * Wraps a one-thread scheduled executor whose thread ends after 10 ms idle and is created again on
 * demand. schedule and scheduleWithFixedDelay wrap tasks in SafeRunnable, which logs any Throwable
 * instead of letting it escape. For fixed-delay tasks this keeps later runs scheduled, since an
 * escaping exception cancels them. shutdown interrupts running work.
 */
package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *
 * Executor de tarefas.
 *
 */
public class TaskExecutor {

    private ScheduledThreadPoolExecutor executor;
    private String name;

    public TaskExecutor(String name) {
        executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(
                this, name), new RejectedTaskHandler(this, name));
        this.name = name;
        // The keep-alive must be positive before allowCoreThreadTimeOut(true), which throws
        // IllegalArgumentException when it is zero.
        executor.setKeepAliveTime(10, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
    }

    public Future<?> submit(Runnable task) {
        // Not wrapped, so a failure here is not logged and is held in the returned Future.
        return executor.submit(task);
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task,
                                                     long initialDelay, long delay, TimeUnit timeUnit) {

        return executor.scheduleWithFixedDelay(new SafeRunnable(task),
                initialDelay, delay, timeUnit);
    }

    public ScheduledFuture<?> schedule(Runnable task, long initialDelay,
                                       TimeUnit timeUnit) {
        return executor.schedule(new SafeRunnable(task), initialDelay,
                timeUnit);
    }

    private class SafeRunnable implements Runnable {

        private Runnable runnable;

        public SafeRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                ConnectionFactory.getInstance().log("Runnable error %s",
                        t.getMessage());
            }
        }
    }

}
