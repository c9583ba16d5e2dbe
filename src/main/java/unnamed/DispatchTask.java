/*
 * Runnable that forwards the stored key and data to the ContextManager singleton's dispatch on the
 * thread that runs it.
 */
package unnamed;

import java.util.Map;

final class DispatchTask implements Runnable {
    final String key;
    final Map data;

    DispatchTask(String str, Map map) {
        key = str;
        data = map;
    }

    @Override
    public void run() {
        ContextManager.getInstance().dispatch(key, data);
    }
}
