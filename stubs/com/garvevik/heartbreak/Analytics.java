package com.garvevik.heartbreak;

import android.util.Log;

/**
 * Stand-in for the analytics service: writes each event to the log, nothing more.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackEvent(String category, String action) {
        Log.i("Analytics", category + ": " + action);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i("Analytics", category + ": " + action + " (" + label + ")");
    }
}
