/*
 * On opt-out, clears the Analytics hit queue and then the stored Target values, logging a message
 * before each step.
 */
package unnamed;

class TargetOptOutRunnable implements Runnable {
    
    final Analytics owner;
    
    TargetOptOutRunnable(final Analytics fragment) {
        this.owner = fragment;
    }
    
    @Override
    public void run() {
        Logger.log("Analytics - Privacy status set to opt out, attempting to clear Analytics queue of all hits.", new Object[0]);
        AnalyticsManager.getInstance().clearQueue();
        Logger.log("Target - Privacy status set to opt out, clearing stored Target values.", new Object[0]);
        TargetManager.clearValues();
    }
}
