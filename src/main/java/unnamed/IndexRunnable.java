/*
 * Wraps a MessagingConfig.process call with a fixed index so it can run later.
 */
package unnamed;

final class IndexRunnable implements Runnable
{
    final int index;

    IndexRunnable(int i)
    {
        index = i;
    }

    public void run()
    {
        MessagingConfig.process(index);
    }
}
