/*
 * Forwards every activity result it receives to PageIdResolver, tagging it with the request code
 * of the Like request from ActivityResultRegistry.
 */
package unnamed;

import android.content.Intent;

final class ActivityResultHandler implements ActivityResultRegistry.ActivityResultListener {
    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return PageIdResolver.handleResult(ActivityResultRegistry.Requests.Like.getRequestCode(), resultCode, data);
    }
}
