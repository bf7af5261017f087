package com.dalrara.execution;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
