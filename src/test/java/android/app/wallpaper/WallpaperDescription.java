package android.app.wallpaper;

/**
 * Test-host placeholder: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class,
 * which SDK 35's android-all lacks, so reading the shadow (droidparts' Injector touches
 * WallpaperManager) fails without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
