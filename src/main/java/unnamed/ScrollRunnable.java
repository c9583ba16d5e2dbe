/*
 * Reports a stop for the poll thread owner's media id through its config, passing a fixed -1.0.
 */
package unnamed;

class ScrollRunnable implements Runnable
{
    final PlaybackMonitor.PollThread wrapper;

    ScrollRunnable(final PlaybackMonitor.PollThread w) { wrapper = w; }

    @Override public void run()
    {
        wrapper.owner.config.reportStop(wrapper.owner.mediaId, -1.0);
    }
}
