package android.app.wallpaper;

/**
 * Stand-in for an SDK 36 class that Robolectric 4.18.1's wallpaper shadow names and android-all 15
 * lacks; without it WallpaperManager fails to load in the host. The app never uses it.
 */
public final class WallpaperDescription {
}
