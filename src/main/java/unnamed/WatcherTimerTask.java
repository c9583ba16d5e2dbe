package unnamed;

import android.app.Activity;

import java.util.TimerTask;

/**
 * TimerTask para atualizar o item selecionado na lista
 *
 */
public class WatcherTimerTask extends TimerTask {

    /**
     * Lista que deve ser observada
     */
    final ItemListView watcher;

    /**
     * Activity para executar a chamada na UI thread
     */
    private final Activity activity;

    /**
     * Item a ser selecionado na lista
     */
    final ChatMessage session;

    /**
     * Construtor
     */
    public WatcherTimerTask(Activity activity, ItemListView watcher, ChatMessage session) {
        this.activity = activity;
        this.watcher = watcher;
        this.session = session;
    }

    @Override
    public void run() {
        // TimerTask runs on the Timer's background thread, so the selection change is posted to
        // the activity's UI thread.
        activity.runOnUiThread(new ActivityCallbackRunnable2(this));
    }
}
