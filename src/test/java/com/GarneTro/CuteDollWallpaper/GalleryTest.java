/*
 * Robolectric tests for the gallery grid, the photo screen, the image task's tag check and sharing
 * through the asset provider. Each test builds the Gallery220152 activity, drives it through
 * views, dialogs and started intents, and then waits with await, which sleeps and drains the main
 * looper so AsyncTask results are delivered. A shown photo is identified by sampling one pixel and
 * picking the nearest of four known colours, one per asset in gallery order. WallpaperTest reuses
 * the static helpers.
 */
package com.GarneTro.CuteDollWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Index i holds the colour of photo i in gallery order, and photoShown returns that index.
     */
    static final int[] COLOURS = {0xffe91e63, 0xff2196f3, 0xff4caf50, 0xffff9800};

    @Test
    public void gridShowsEveryThumbnail() throws Exception {
        Gallery220152 activity = Robolectric.setupActivity(Gallery220152.class);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Thumbnails load in AsyncTasks, so the checks wait until every laid-out cell has a
        // drawable.
        await(() -> Start.allLoaded(grid));
        assertEquals("Doll Wallpapers", activity.getTitle());
        // The default screen is 320x470 px: a column of 106 px gives 3 columns and 2 px over, so 4.
        assertEquals(4, ((GridLayoutManager)grid.getLayoutManager()).getSpanCount());
        // All four photos are laid out as children at once, which fills exactly one row of four
        // columns.
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Each thumbnail view is laid out 80 px wide.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // The colour check proves that cell i shows photo i and that no cell took another
            // cell's result.
            assertEquals(i, photoShown(thumbnail));
        }
    }

    @Test
    public void tapOpensThatPhoto() throws Exception {
        Gallery220152 activity = Robolectric.setupActivity(Gallery220152.class);
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Clicking the second cell starts the content screen, passing the cell's position as
        // index_position.
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery220152_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // The content screen is built from the very intent the grid produced, so the extra arrives
        // as it would in the app.
        Activity content = Robolectric.buildActivity(Gallery220152_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        await(() -> photo.getDrawable() != null);
        // The decoded asset keeps its full 640 px height.
        assertEquals(640, ((BitmapDrawable)photo.getDrawable()).getBitmap().getHeight());
        assertEquals(1, photoShown(photo));
    }

    @Test
    public void loadedImageShowsOnlyWhereTheViewStillWaitsForIt() throws Exception {
        Activity activity = Robolectric.setupActivity(Gallery220152.class);
        ImageView view = new ImageView(activity);
        String first = "Gallery220152/gallery_0/doll_03.jpg";
        String second = "Gallery220152/gallery_0/doll_04.jpg";
        // The view waits only for the second path, so the first task's result must be dropped
        // whenever it arrives.
        view.setTag(second);
        new ImageLoadTask(view, first).execute();
        new ImageLoadTask(view, second).execute();
        // The tag becomes null once a matching result has been shown.
        await(() -> view.getTag() == null);
        // Index 3 is doll_04's colour, proving that the awaited image is the one shown.
        assertEquals(3, photoShown(view));
    }

    @Test
    public void shareHandsThePhotoThroughTheProvider() throws Exception {
        Gallery220152 activity = Robolectric.setupActivity(Gallery220152.class);
        // Long-presses the third cell and picks item 1, share.
        choose(activity, 2, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The asset path is appended to the provider's authority; FileAssetProvider strips the
        // leading slash of this path.
        assertEquals("content://com.GarneTro.CuteDollWallpaper.provider.FileAssetProvider/Gallery220152/gallery_0/doll_03.jpg", stream.toString());
        // The bytes read back through the content resolver equal the raw asset, so the provider
        // serves the file unchanged.
        assertArrayEquals(asset(activity, "Gallery220152/gallery_0/doll_03.jpg"),
                read(activity.getContentResolver().openInputStream(stream)));
    }

    // Long-presses the cell at position and picks item (0 wallpaper, 1 share) of its menu.
    static void choose(Gallery220152 activity, int position, int item) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // performLongClick returns true only when a listener consumed the press, so a cell without
        // a menu fails here.
        assertTrue(grid.getChildAt(position).performLongClick());
        // Taps the list item of the most recent AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Runs what the click posted to the main looper before the caller checks the results.
        ShadowLooper.idleMainLooper();
    }

    // The index of the photo whose colour is nearest to the one the view shows (JPEG shifts it).
    static int photoShown(ImageView view) {
        // Only pixel (5,5) is sampled, so each test asset's colour must hold at that point.
        int shown = ((BitmapDrawable)view.getDrawable()).getBitmap().getPixel(5, 5);
        int nearest = 0;
        for (int i = 1; i < COLOURS.length; i++) {
            // The strict < keeps the lower index when two colours tie.
            if (distance(COLOURS[i], shown) < distance(COLOURS[nearest], shown)) {
                nearest = i;
            }
        }
        return nearest;
    }

    static int distance(int a, int b) {
        int d = 0;
        // Sums the absolute differences of the low three bytes (shifts 0, 8 and 16) and skips
        // alpha. For example, 0x00102030 against 0x00101020 gives 16 + 16 + 0 = 32.
        for (int shift = 0; shift < 24; shift += 8) {
            d += Math.abs((a >> shift & 0xff) - (b >> shift & 0xff));
        }
        return d;
    }

    static byte[] asset(Activity activity, String path) throws IOException {
        return read(activity.getAssets().open(path));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream passed in is closed here, so callers hand over a freshly opened one.
        in.close();
        return out.toByteArray();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, about 5 s in all; each round drains the main looper
        // so posted onPostExecute calls run.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}
