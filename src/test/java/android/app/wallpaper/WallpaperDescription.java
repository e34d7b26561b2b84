package android.app.wallpaper;

/**
 * Needed by the test host, not by the app: Robolectric 4.18.1's wallpaper shadow names this
 * Android 16 class, which the SDK 35 runtime lacks, so Activity.setWallpaper fails without it.
 */
public final class WallpaperDescription {
}
