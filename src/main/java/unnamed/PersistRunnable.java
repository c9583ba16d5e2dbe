/*
 * Runnable that passes its EventRecord key and SessionBucket to EventStorage.save when run.
 */
package unnamed;

final class PersistRunnable implements Runnable {
    final SessionBucket value;
    final EventRecord key;

    PersistRunnable(EventRecord key, SessionBucket value) {
        this.key = key;
        this.value = value;
    }

    public void run() {
        EventStorage.save(this.key, this.value);
    }
}
