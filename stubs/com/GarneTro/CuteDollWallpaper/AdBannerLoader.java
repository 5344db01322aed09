// Stand-in for the ad service's banner loader, which is not rebuilt here: it loads no ad and
// leaves the given container as it is.
package com.GarneTro.CuteDollWallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void load(Activity activity, LinearLayout container) {
    }
}
