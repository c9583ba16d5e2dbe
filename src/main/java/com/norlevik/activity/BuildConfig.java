package com.norlevik.activity;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
