/*
 * Defers tracking of a payment item: when run, it passes the stored item and callback to the
 * ContextManager singleton's track method.
 */
package unnamed;

final class EnqueueRunnable implements Runnable
{
    final PaymentItem item;
    final AnalyticsHelper.ResultCallback callback;

    EnqueueRunnable(final PaymentItem item, final AnalyticsHelper.ResultCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContextManager.getInstance().track(this.item, this.callback);
    }
}
