package com.brisatra.deburen;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
