/*
 * Wraps two system services: a connectivity check that logs and answers false when there is no
 * manager or no active network, and a device-id lookup that logs and returns null without a
 * telephony manager.
 */
package com.daldadex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class DeviceUtil {

    private static final String LOG_TAG = "DeviceUtil";

    public static final boolean isConnected(Context pContext) {
        ConnectivityManager cm = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            Log.e(LOG_TAG, "ConnectivityManager nulo");
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null) {
            Log.e(LOG_TAG, "NetworkInfo nulo");
            return false;
        }
        // Only an active network that is connected right now counts.
        return networkInfo.isConnected();
    }

    public static final String getDeviceId(Context pContext) {
        TelephonyManager tm = (TelephonyManager) pContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // This call needs the READ_PHONE_STATE permission and may itself return null.
            return tm.getDeviceId();
        }
        else {
            Log.e(LOG_TAG, "TelephonyManager nulo");
        }
        return null;
    }

}
