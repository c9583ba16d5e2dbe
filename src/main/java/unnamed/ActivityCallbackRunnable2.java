package unnamed;

/**
 * Runnable executado na UI thread
 *
 */
class ActivityCallbackRunnable2 implements Runnable {

    /**
     * TimerTask associada
     */
    final WatcherTimerTask parent;

    /**
     * Construtor padrão
     */
    ActivityCallbackRunnable2(WatcherTimerTask parent) {
        this.parent = parent;
    }

    /**
     * Define o item selecionado na lista
     */
    @Override
    public void run() {
        // WatcherTimerTask posts this to the UI thread, so the list can be changed here.
        this.parent.watcher.setSelectedItem(this.parent.session);

    }
}
