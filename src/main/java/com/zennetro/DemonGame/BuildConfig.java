package com.zennetro.DemonGame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
