/*
 * Resolves the launcher activity from the manifest instead of naming a class, then runs it until
 * visible. It waits until every laid-out grid cell has a thumbnail, then prints the title and one
 * line per cell with its asset path and whether an image is set. allLoaded is the wait condition
 * here and in GalleryTest.
 */
package com.GarneTro.CuteDollWallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric: the MAIN/LAUNCHER activity of the manifest, through
 * create, start and resume, then prints what the gallery screen shows. Run with
 * "mvn test -Dtest=Start"; the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first match; if there is no launcher activity the list is empty and
        // this throws IndexOutOfBoundsException.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> activityClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // visible() attaches the window, so the RecyclerView is laid out and has children to read.
        Activity activity = Robolectric.buildActivity(activityClass, launch).create().start().resume().visible().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Unlike GalleryTest.await, this loop does not fail on timeout; it prints whatever state
        // it reached after about 5 s.
        for (int wait = 0; wait < 500 && !allLoaded(grid); wait++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Screen: " + activity.getTitle());
        // The names are read from the adapter's own array, so they match what it binds.
        String[] photos = ((Gallery220152.PhotoAdapter)grid.getAdapter()).photoFiles;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Child order need not match adapter order, so each child's position is asked of the
            // RecyclerView.
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Cell " + position + ": Gallery220152/gallery_0/" + photos[position]
                    + (thumbnail.getDrawable() != null ? ", image set" : ", no image"));
        }
    }

    static boolean allLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                return false;
            }
        }
        // An empty grid counts as not loaded, so the wait does not end before layout creates
        // cells.
        return grid.getChildCount() > 0;
    }
}
