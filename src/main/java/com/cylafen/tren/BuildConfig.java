package com.cylafen.tren;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
