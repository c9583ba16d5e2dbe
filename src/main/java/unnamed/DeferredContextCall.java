/*
 * Captures a context and a message so that a later run, on whatever thread executes it, hands both
 * to Notifier.show.
 */
package unnamed;

import android.content.Context;

final class DeferredContextCall implements Runnable {

    final Context context;
    final String message;

    DeferredContextCall(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Notifier.show(context, message);
    }
}
