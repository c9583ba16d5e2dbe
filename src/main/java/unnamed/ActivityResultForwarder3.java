/*
 * Passes each activity result, together with the request stored at construction, to the handler's
 * handleActivityResult and returns its boolean answer unchanged.
 */
package unnamed;

import android.content.Intent;

class ActivityResultForwarder3 implements ResultCallbackManager.ActivityResultListener {
    final FacebookLoginBehavior handler;
    final ResultCallback3 request;

    ActivityResultForwarder3(FacebookLoginBehavior handler, ResultCallback3 request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return this.handler.handleActivityResult(resultCode, data, this.request);
    }
}
