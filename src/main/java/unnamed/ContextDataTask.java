/*
 * When analytics holds pending hits, reads a settings snapshot on the logger executor, then sends
 * every pending hit that matches the context data passed in. With no pending hits, nothing is
 * scheduled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

final class ContextDataTask implements Runnable {
    final Map contextData;

    ContextDataTask(Map map) {
        contextData = map;
    }

    @Override
    public void run() {
        ArrayList<Hit> pendingHits = Analytics.getInstance().getPendingHits();
        if (pendingHits != null && pendingHits.size() > 0) {
            FutureTask task = new FutureTask<Map>(new SettingsSnapshotCallable(this));
            Logger.getExecutor().execute(task);

            Map configMap;
            try {
                // get() blocks this thread until the snapshot callable finishes; any exception
                // there or while matching lands in the catch, and the remaining hits are skipped.
                configMap = (Map)task.get();
                HashMap<String, Object> eventData = MessagingConfig.convertToHashMap(contextData);
                for (Hit hit : pendingHits) {
                    if (hit.matches(eventData, null, configMap)) {
                        hit.send();
                    }
                }
            } catch (Exception e) {
                Logger.error("Lifecycle - Unable to get context data (%s)", e.getMessage());
            }
        }
    }
}
