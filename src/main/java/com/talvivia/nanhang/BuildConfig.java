package com.talvivia.nanhang;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
