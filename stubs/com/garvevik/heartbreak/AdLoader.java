package com.garvevik.heartbreak;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network: shows no ad and leaves the ad spot empty.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void load(Activity activity, LinearLayout adSpot) {
    }
}
