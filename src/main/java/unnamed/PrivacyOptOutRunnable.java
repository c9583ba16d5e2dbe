/*
 * Runnable run on privacy opt-out that logs the change and clears the queue of the shared PII
 * cache.
 */
package unnamed;

class PrivacyOptOutRunnable implements Runnable {
    final Analytics owner;

    PrivacyOptOutRunnable(final Analytics hub) {
        this.owner = hub;
    }

    @Override
    public void run() {
        Logger.log("PII - Privacy status set to opt out, attempting to clear queue of all requests.", new Object[0]);
        PiiCache.getInstance().clearQueue();
    }
}
