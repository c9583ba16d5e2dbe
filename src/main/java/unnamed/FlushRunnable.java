/*
 * Flushes pending AppConstants data and then persists it, in that order.
 */
package unnamed;

final class FlushRunnable implements Runnable
{
    @Override public void run()
    {
        AppConstants.flushPending(null);
        AppConstants.persist(null);
    }
}
