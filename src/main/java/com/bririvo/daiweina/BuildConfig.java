package com.bririvo.daiweina;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
