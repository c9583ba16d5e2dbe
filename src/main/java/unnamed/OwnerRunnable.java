/*
 * Wraps an EventTracker.flush call for a fixed FlushReason so it can run later.
 */
package unnamed;

final class OwnerRunnable implements Runnable
{
    final FlushReason owner;

    OwnerRunnable(FlushReason flushreason)
    {
        owner = flushreason;
    }

    public void run()
    {
        EventTracker.flush(owner);
    }
}
