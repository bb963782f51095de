package com.garvevik.heartbreak;

import android.app.Activity;
import android.content.Intent;

public final class CompatHelper {
    private CompatHelper() {
    }

    // Before Gingerbread the wallpaper is set directly rather than through a "Set as" chooser.
    public static boolean isChooserPreferred() {
        // Fixed at false, whatever the platform version.
        return false;
    }

    // Whether the system's own wallpaper picker can be opened.
    public static boolean hasFallback() {
        // Uses the application's package manager, so AndromoApplication.onCreate must have run
        // first.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
