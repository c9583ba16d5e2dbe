package com.norlevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.mobile.Analytics;

public class GPBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All handling of this broadcast is passed to Adobe Analytics.
        Analytics.processReferrer(context, intent);
    }

}
