package unnamed;

import java.util.TimerTask;

/**
 * TimerTask para refresh da lista
 *
 */
public class RetryTask extends TimerTask {

    /**
     * Lista a ser observada
     */
    final private ItemListView watcher;

    public RetryTask(ItemListView watcher) {
        this.watcher = watcher;
    }

    /**
     * Atualiza a lista ou cancela a tarefa quando não há o que atualizar
     */
    @Override
    public void run() {
        //Verifica se está visível, se está sendo carregado e se há internet
        if (watcher.isVisible() || watcher.isLoading() || !ConnectivityUtils.isConnected(watcher.getContext())) {
            // A cancelled TimerTask never runs again, so refreshing resumes only if a new task is
            // scheduled.
            this.cancel(); //Cancela a task caso esteja visível, carregando ou sem internet
        } else {
            this.watcher.refresh();
        }


    }
}
