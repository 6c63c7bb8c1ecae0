package com.lanveria.godsd.core;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
