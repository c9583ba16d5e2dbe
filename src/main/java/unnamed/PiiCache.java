/*
 * Cache database with id "pii", display name "PII" and file ADBMobilePIICache.sqlite, kept as one
 * lazily created shared instance. Its overrides only hand CacheDatabase these identifying strings
 * and that instance.
 */
package unnamed;

final class PiiCache extends CacheDatabase {
    private static final String DATABASE_NAME = "ADBMobilePIICache.sqlite";
    private static final Object LOCK = new Object();
    private static PiiCache instance = null;

    protected PiiCache() {
    }

    @Override // unnamed.CacheDatabase
    protected String getCacheId() {
        return "pii";
    }

    @Override // unnamed.CacheDatabase
    protected String getDisplayName() {
        return "PII";
    }

    @Override // unnamed.CacheDatabase
    protected String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override // unnamed.CacheDatabase
    protected CacheDatabase getCache() {
        return getInstance();
    }

    /**
     * Checking and creating under LOCK means concurrent first callers share one instance instead
     * of each building their own; getCache returns this same object.
     */
    protected static PiiCache getInstance() {
        PiiCache piiCache;
        synchronized (LOCK) {
            if (instance == null) {
                instance = new PiiCache();
            }
            piiCache = instance;
        }
        return piiCache;
    }
}
