/*
 * Runnable that, when run, passes source.getEvent() to holder.owner.tracker.track.
 */
package unnamed;

class TutorialLoader implements Runnable {
    final Holder holder;
    final SessionEvent source;

    TutorialLoader(Holder holder, SessionEvent source) {
        this.holder = holder;
        this.source = source;
    }

    @Override
    public void run() {
        holder.owner.tracker.track(source.getEvent());
    }
}
