/*
 * Runs a subsession start on DescadastramentoTask in a fixed order: init, load, reset the
 * subsession, log, then finish it.
 */
package unnamed;

class SubsessionStartRunnable implements Runnable {

    final DescadastramentoTask session;

    SubsessionStartRunnable(DescadastramentoTask session) {
        this.session = session;
    }

    @Override
    public void run() {
        session.initSession();
        session.loadSession();
        session.resetSubsession();

        session.logger.info("Subsession start");

        session.finishSubsession();
    }
}
