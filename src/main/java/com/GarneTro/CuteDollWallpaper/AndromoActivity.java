/*
 * An abstract AppCompatActivity base whose subclasses supply their content layout and title
 * through abstract hooks, along with answers about banner, ad placement, class names and screen
 * name. A subclass calls setupActivity() from its onCreate, which installs the layout first and
 * then the title. refreshAdLayout is an empty hook that a subclass may override. The nested
 * FeatureChecker decides from one string whether a feature is on.
 */
package com.GarneTro.CuteDollWallpaper;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * The app's base activity: each screen gives its layout, title and ad settings, and
 * setupActivity() applies the layout and title.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract boolean isBannerDisabled();

    protected abstract boolean getAdPlacement();

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract String getScreenName();

    /**
     * Does nothing here; a subclass may override it.
     */
    public void refreshAdLayout() {
    }

    /**
     * The layout goes in before the title; a subclass calls this after super.onCreate so that its
     * later findViewById calls find the views.
     */
    protected void setupActivity() {
        this.setContentLayout();
        this.setTitle(this.getActivityTitle());
    }

    public static class FeatureChecker {
        // A feature set to "none" is off; any other value turns it on.
        public boolean check(Activity activity, String value) {
            // A null value is not equal to "none", so null also counts as on.
            return !"none".equals(value);
        }
    }
}
