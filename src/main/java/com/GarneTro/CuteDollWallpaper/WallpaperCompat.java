/*
 * Static switches with fixed answers: the chooser check always gives true, the fallback check
 * always gives false, and showFallback does nothing with its activity.
 */
package com.GarneTro.CuteDollWallpaper;

import android.app.Activity;

// The "set as" chooser is on every platform the app runs on, and the app has no fallback screen:
// without a chooser target the wallpaper is set directly.
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    public static boolean isChooserSupported() {
        return true;
    }

    public static boolean hasFallback() {
        return false;
    }

    public static void showFallback(Activity activity) {
    }
}
