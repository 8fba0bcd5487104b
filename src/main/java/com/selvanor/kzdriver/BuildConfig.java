package com.selvanor.kzdriver;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
