package unnamed;

import android.view.View;

import java.util.TimerTask;

class ProfileCheckTask extends TimerTask {
    final ActivityRef owner;
    final String firstValue;
    final String secondValue;
    final String thirdValue;
    final View view;

    ProfileCheckTask(ActivityRef ref, String v1, String v2, String v3, View view) {
        owner = ref;
        firstValue = v1;
        secondValue = v2;
        thirdValue = v3;
        this.view = view;
    }

    @Override
    public void run() {
        // Runs on the timer thread, which keeps the blocking send off the UI thread. The result is
        // posted to the UI thread for the dialog. owner.activity must not be null.
        boolean status = new ServerRequester(owner.activity.getApplicationContext()).send(firstValue, secondValue, thirdValue);
        owner.activity.runOnUiThread(new SmsSendResultDialog(this, status));
    }
}
