/*
 * Callable whose call delegates to execute, which returns null here; a subclass overriding execute
 * changes the result. It holds the TaskSource it was given.
 */
package unnamed;

import java.util.concurrent.Callable;

class VoidTask implements Callable {
    final TaskSource source;

    VoidTask(TaskSource taskSource) {
        source = taskSource;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        return execute();
    }

    public Void execute() {
        return null;
    }
}
