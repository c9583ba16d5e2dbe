/*
 * When run, it logs the opt-out attempt, then calls clearAll on the CacheDatabase singleton; the
 * owner is kept but not used in run.
 */
package unnamed;

class PrivacyOptOutClearRunnable implements Runnable {
    
    final Analytics owner;
    
    PrivacyOptOutClearRunnable(final Analytics fragment) {
        this.owner = fragment;
    }
    
    @Override
    public void run() {
        Logger.log("Data Callback - Privacy status set to opt out, attempting to clear queue of all requests", new Object[0]);
        CacheDatabase.getInstance().clearAll();
    }
}
