package android.app.wallpaper;

/**
 * Host fix: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in a method
 * signature, and SDK 35 lacks it, so WallpaperManager can't load without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
