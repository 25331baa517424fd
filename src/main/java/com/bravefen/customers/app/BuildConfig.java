package com.bravefen.customers.app;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
