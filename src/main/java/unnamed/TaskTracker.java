/*
 * Keeps a list of AsyncTasks started for a context so they can be cancelled together; callers
 * register tasks with addTask and unregister them with removeTask.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TaskTracker {
    protected Context context;
    private List<AsyncTask<?, ?, ?>> tasks;

    protected TaskTracker(Context context) {
        this.context = context;
        tasks = new ArrayList<>();
    }

    protected void addTask(AsyncTask<?, ?, ?> task) {
        tasks.add(task);
    }

    protected void removeTask(AsyncTask<?, ?, ?> task) {
        tasks.remove(task);
    }

    public void cancelAll() {
        Iterator<AsyncTask<?, ?, ?>> iterator = tasks.iterator();

        while (iterator.hasNext()) {
            AsyncTask<?, ?, ?> task = iterator.next();
            // Passing false lets tasks that are already running finish without interrupting their
            // thread. Cancelled tasks stay in the list until removeTask is called.
            task.cancel(false);
        }

    }
}
