/*
 * Shows the message as a short toast prefixed with "Info: ", using the context from
 * ChatMainActivity's getContextOf, with the activity and message fixed at construction.
 */
package unnamed;

import android.widget.Toast;

import com.daldadex.messenger.ui.ChatMainActivity;

public class ToastInfoRunnable implements Runnable {

    final ChatMainActivity activity;
    final String message;

    public ToastInfoRunnable(ChatMainActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(activity.getContextOf(), "Info: " + message, Toast.LENGTH_SHORT).show();
    }
}
