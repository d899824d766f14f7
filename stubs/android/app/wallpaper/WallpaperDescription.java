package android.app.wallpaper;

/**
 * Stand-in for an Android 16 (API 36) class that Robolectric 4.18.1's WallpaperManager shadow names in
 * a method signature; without it WallpaperManager can't load under SDK 35.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
