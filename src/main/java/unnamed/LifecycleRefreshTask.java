/*
 * Runnable that asks the AnalyticsManager singleton to refresh lifecycle data.
 */
package unnamed;

final class LifecycleRefreshTask implements Runnable {
    @Override
    public void run() {
        AnalyticsManager.getInstance().refreshLifecycle();
    }
}
