/*
 * Runnable that, when run, calls proceed on the held DescadastramentoTask.
 */
package unnamed;

class ActionRunnable implements Runnable {

    final DescadastramentoTask target;

    ActionRunnable(DescadastramentoTask target){
        this.target = target;
    }

    public void run() {
        this.target.proceed();
    }
}
