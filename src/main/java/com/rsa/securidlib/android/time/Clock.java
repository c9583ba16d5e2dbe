package com.rsa.securidlib.android.time;

public class Clock
{
    // number of milliseconds since beginning of epoch 
    public static long now()
    {
        // This is wall-clock time, so it can jump when the device clock is changed.
        return System.currentTimeMillis();
    }
}
