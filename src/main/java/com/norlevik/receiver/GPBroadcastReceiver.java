package com.norlevik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AdobeTracker;

public class GPBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All handling of this broadcast is passed to AdobeTracker.
        AdobeTracker.handleIntent(context, intent);
    }

}
