/*
 * Loads one page of chat messages per call on a background pool and reports the outcome to a
 * ResultListener on the main thread. Each task joins the inherited tracker before it starts and
 * leaves it again whether it finishes or is cancelled.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public class AsyncListLoader extends TaskTracker {
    private MessageStore repository;
    
    public AsyncListLoader(Context context, AppConfig config) {
        this(context, new MessageStore(context, config), new ConnectivityUtils());
    }
    
    public AsyncListLoader(Context context, MessageStore repo, ConnectivityUtils utils) {
        super(context);
        repository = repo;
    }
    
    public void load(String filter, int page, ResultListener<List<ChatMessage>> callback) {
        LoadTask task = new LoadTask(filter, page, callback);
        addTask(task);
        // THREAD_POOL_EXECUTOR lets several page loads run in parallel instead of queueing on
        // AsyncTask's serial default.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    
    private class LoadTask extends AsyncTask<Void, Void, ValueHolder<List<ChatMessage>>> {
        private String query;
        private int page;
        private ResultListener<List<ChatMessage>> callback;
        
        public LoadTask(String filter, int pageNum, ResultListener<List<ChatMessage>> listener) {
            query = filter;
            page = pageNum;
            callback = listener;
        }
        
        @Override
        protected ValueHolder<List<ChatMessage>> doInBackground(Void... unused) {
            // Clearing the callback keeps onCancelled, which AsyncTask runs instead of
            // onPostExecute, from notifying the listener.
            if (isCancelled()) {
                callback = null;
                return null;
            }
            
            ValueHolder<List<ChatMessage>> holder = new ValueHolder<>();
            List<ChatMessage> messages = repository.queryPage(query, page);
            holder.setValue(messages);
            return holder;
        }
        
        @Override
        protected void onPostExecute(ValueHolder<List<ChatMessage>> holder) {
            removeTask(this);
            if (callback == null) {
                return;
            }
            
            // A holder that carries info is reported as an error; otherwise its value, the queried
            // page, goes to onSuccess.
            IndexedLabel error = holder.getInfo();
            if (error != null) {
                callback.onError(error);
            } else {
                callback.onSuccess(holder.getValue());
            }
        }
        
        @Override
        protected void onCancelled() {
            removeTask(this);
            if (callback != null) {
                callback.onStart();
            }
        }
    }
}
