/*
 * Adapts a FacebookLoginBehavior to the ActivityResultListener interface by passing each result
 * code and intent to its handleActivityResult and returning its answer.
 */
package unnamed;

import android.content.Intent;

class ActivityResultForwarder2 implements ActivityResultDispatcher.ActivityResultListener {
    final FacebookLoginBehavior handler;

    ActivityResultForwarder2(FacebookLoginBehavior handler) {
        this.handler = handler;
    }

    @Override
    public boolean handleActivityResult(int resultCode, Intent intent) {
        return handler.handleActivityResult(resultCode, intent);
    }
}
