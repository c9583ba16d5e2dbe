/*
 * Collects the distinct names of all tracked event records, then clears the session once per name
 * with the flag true; the set drops duplicate names.
 */
package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class SessionCleanupTask implements Runnable {
    SessionCleanupTask() {
    }

    @Override
    public void run() {
        Set<String> set = new HashSet<String>();
        for (EventRecord record : EventTracker.getRecords()) {
            set.add(record.getName());
        }
        Iterator<String> it = set.iterator();
        while (it.hasNext()) {
            GraphRequestHelper.clearSession(it.next(), true);
        }
    }
}
