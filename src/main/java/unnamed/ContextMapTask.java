/*
 * Runnable that hands the stored map to the callback's listener on whatever thread runs it.
 */
package unnamed;

import java.util.HashMap;

class ContextMapTask implements Runnable {
    final HashMap params;
    final AppConstants.Callback target;

    ContextMapTask(AppConstants.Callback callback, HashMap map) {
        target = callback;
        params = map;
    }

    @Override
    public void run() {
        target.listener.handle(params);
    }
}
