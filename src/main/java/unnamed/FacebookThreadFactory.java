package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadFactory that names its threads "FacebookSdk #" followed by a running counter.
 */
final class FacebookThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable task) {
        // incrementAndGet makes names start at #1 and stay unique across concurrent callers.
        return new Thread(task, "FacebookSdk #" + counter.incrementAndGet());
    }
}
