package com.norlatro.attendance;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
