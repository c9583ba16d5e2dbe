/*
 * Maps each EventRecord to a SessionBucket of SessionInfo entries, creating a bucket on first use
 * with device info and install id from the application context. All public methods lock the store
 * itself.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

class PendingEventStore {
    private final HashMap<EventRecord, SessionBucket> buckets = new HashMap<EventRecord, SessionBucket>();

    public PendingEventStore() {
    }

    /**
     * A null batch is ignored; otherwise each session under each key is added to this store's
     * bucket for that key.
     */
    public synchronized void addAll(EventBatch others) {
        if (others == null) {
            return;
        }

        for (final EventRecord key : others.getKeys()) {
            final SessionBucket bucket = this.getOrCreate(key);
            for (final SessionInfo sess : others.get(key)) {
                bucket.add(sess);
            }
        }
    }

    public synchronized void add(final EventRecord key, final SessionInfo sess) {
        final SessionBucket bucket = this.getOrCreate(key);
        bucket.add(sess);
    }

    /**
     * Returns the map's live key view, so iterating it later happens outside the lock.
     */
    public synchronized Set<EventRecord> getKeys() {
        return this.buckets.keySet();
    }

    public synchronized SessionBucket get(final EventRecord key) {
        return this.buckets.get(key);
    }

    /**
     * Sums getCount over all buckets, e.g. buckets of 2 and 3 give 5.
     */
    public synchronized int getTotalCount() {
        int totalCount = 0;
        for (final SessionBucket bucket : this.buckets.values()) {
            totalCount += bucket.getCount();
        }
        return totalCount;
    }

    private synchronized SessionBucket getOrCreate(final EventRecord key) {
        SessionBucket bucket = this.buckets.get(key);
        if (bucket == null) {
            final Context context = ApplicationHolder.getContext();
            bucket = new SessionBucket(
                    DeviceInfo.fromContext(context),
                    SendModeSettings.getInstallId(context));
        }
        // put also runs for an existing bucket, storing the same object again.
        this.buckets.put(key, bucket);
        return bucket;
    }
}
