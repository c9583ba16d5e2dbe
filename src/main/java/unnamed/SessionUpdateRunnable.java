/*
 * Lets a session update on the given DescadastramentoTask be deferred to whatever thread or
 * handler runs it.
 */
package unnamed;

class SessionUpdateRunnable implements Runnable {

    final DescadastramentoTask session;

    SessionUpdateRunnable(DescadastramentoTask session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.updateSession();

    }
}
