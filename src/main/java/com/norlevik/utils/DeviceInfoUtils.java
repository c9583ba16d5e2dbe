/*
 * Reads device and app facts through Android APIs: available RAM, the app's version name,
 * manufacturer plus model, SDK level and the build serial.
 */
package com.norlevik.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceInfoUtils {

    private static PackageInfo appInfo(Context context) {
        PackageInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure null is returned, and getAppVersion then throws
            // NullPointerException.
            e.printStackTrace();
        }
        return appInfo;
    }

    private static ActivityManager.MemoryInfo getRanMemoryInfo(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Fills mi in place; availMem is then read from it.
        activityManager.getMemoryInfo(mi);
        return mi;
    }

    public static long getFreeMemorySpace(Context context) {
        // Divides by 0x100000 (1048576), truncating to whole mebibytes: 1600000000 bytes gives
        // 1525.
        return getRanMemoryInfo(context).availMem / 0x100000L;
    }

    public static String getAppVersion(Context context) {
        return appInfo(context).versionName;
    }

    public static String getModel() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }
}
