package com.garvevik.heartbreak;

public final class MarketHelper {
    private MarketHelper() {
    }

    // The store this build is for allows setting wallpapers.
    public static boolean isWallpaperDisabled() {
        // Fixed at false, so wallpaper setting is never turned off.
        return false;
    }
}
