/*
 * Wraps the owner's refresh so it can be handed around and run as a Runnable.
 */
package unnamed;

class RefreshRunnable implements Runnable {
    
    final DescadastramentoTask owner;
    
    RefreshRunnable(final DescadastramentoTask task) {
        this.owner = task;
    }
    
    @Override
    public void run() {
        this.owner.refresh();
    }
}
