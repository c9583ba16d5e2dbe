/*
 * Wraps EventDispatcher.dispatch as a Runnable so that it can be queued or posted.
 */
package unnamed;

final class DispatchRunnable implements Runnable
{
    @Override public void run() { EventDispatcher.dispatch(); }
}
