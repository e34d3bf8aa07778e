package com.alnevio.sj.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
