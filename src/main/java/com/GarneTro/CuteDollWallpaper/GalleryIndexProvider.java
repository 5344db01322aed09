/*
 * Static helper giving the gallery index for an activity; it ignores its argument and always
 * returns 0.
 */
package com.GarneTro.CuteDollWallpaper;

import android.app.Activity;

public final class GalleryIndexProvider {
    private GalleryIndexProvider() {
    }

    // Each gallery screen has one gallery in its assets, gallery_0.
    public static int getIndex(Activity activity) {
        return 0;
    }
}
