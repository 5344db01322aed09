package com.GarneTro.CuteDollWallpaper;

import android.app.Activity;

public final class GalleryIndexProvider {
    private GalleryIndexProvider() {
    }

    // The gallery shown is the intent's "gallery_index", gallery_0 by default.
    public static int getIndex(Activity activity) {
        return activity.getIntent().getIntExtra("gallery_index", 0);
    }
}
