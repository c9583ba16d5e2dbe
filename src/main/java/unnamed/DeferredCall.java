package unnamed;

/**
 * Classe que executa o início de uma exibição
 *
 */
class DeferredCall implements Runnable {

    /**
     * Controller que irá executar o método begin()
     */
    final CoachMarkController target;

    /**
     * Construtor
     */
    DeferredCall(CoachMarkController target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Wraps begin() as a Runnable so it can be queued to run later.
        this.target.begin();
    }
}
