// Stand-in for an Android 16 class that Robolectric's wallpaper shadow names in its method
// signatures; the SDK 35 runtime lacks it, and WallpaperManager cannot load without it.
package android.app.wallpaper;

/**
 * Final and empty: its only member is the implicit public constructor.
 */
public final class WallpaperDescription {
}
