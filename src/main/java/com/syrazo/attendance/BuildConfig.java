package com.syrazo.attendance;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
