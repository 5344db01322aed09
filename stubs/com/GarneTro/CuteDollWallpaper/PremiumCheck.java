// Stand-in for the premium (paid) check of the billing service, which is not rebuilt here: it
// always answers unpaid.
package com.GarneTro.CuteDollWallpaper;

public final class PremiumCheck {
    private PremiumCheck() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
