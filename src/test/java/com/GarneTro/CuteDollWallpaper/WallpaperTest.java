/*
 * Robolectric tests for the wallpaper item of a cell's long-press menu. With storage permission,
 * the item copies the asset into Pictures/Doll Wallpaper and starts a "Set as" chooser for
 * ATTACH_DATA on a media URI. Without permission, it requests it, with a rationale dialog when the
 * platform asks for one, and finishes the save on a grant. With no app to take the chooser, it
 * sets the wallpaper through WallpaperManager and toasts once on the change broadcast.
 */
package com.GarneTro.CuteDollWallpaper;

import static com.GarneTro.CuteDollWallpaper.GalleryTest.asset;
import static com.GarneTro.CuteDollWallpaper.GalleryTest.choose;
import static com.GarneTro.CuteDollWallpaper.GalleryTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Storage permission by name, granted or requested per test.
     */
    static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    static File saved(String name) {
        // Saved copies are expected under the public Pictures directory, in a Doll Wallpaper
        // folder.
        return new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Doll Wallpaper/" + name);
    }

    @Test
    public void wallpaperSavesTheCopyAndOffersSetAs() throws Exception {
        Gallery220152 activity = Robolectric.setupActivity(Gallery220152.class);
        // The permission is granted first, so the save goes straight through with no request.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        choose(activity, 0, 0);
        // The first save is named wallpaper.jpg and holds the exact asset bytes.
        assertArrayEquals(asset(activity, "Gallery220152/gallery_0/doll_01.jpg"), read(new FileInputStream(saved("wallpaper.jpg"))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The authority "media" shows that the chooser gets a MediaStore URI, not the asset
        // provider's.
        assertEquals("media", attach.getData().getAuthority());

        choose(activity, 1, 0);
        // A second save while wallpaper.jpg exists is named wallpaper1.jpg.
        assertArrayEquals(asset(activity, "Gallery220152/gallery_0/doll_02.jpg"), read(new FileInputStream(saved("wallpaper1.jpg"))));
    }

    @Test
    public void withoutPermissionTheWallpaperWaitsForTheGrant() throws Exception {
        Gallery220152 activity = Robolectric.setupActivity(Gallery220152.class);
        ShadowActivity shadow = shadowOf(activity);
        choose(activity, 0, 0);
        // Without a grant, the first tap requests permission with request code 2.
        ShadowActivity.PermissionsRequest plain = shadow.getLastRequestedPermission();
        assertEquals(2, plain.requestCode);
        // The plain path shows no rationale dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // From here the platform asks for a rationale, so the next tap shows a dialog before any
        // request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(activity, 2, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button makes no new request, so the last request is still the first one.
        assertSame(plain, shadow.getLastRequestedPermission());
        choose(activity, 2, 0);
        ((AlertDialog)ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button requests again with code 2, for the storage permission alone.
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);

        // An empty result array and then a denial both leave the file unsaved.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[0]);
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
        // The grant completes the pending save for the last chosen cell, position 2, hence
        // doll_03.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(asset(activity, "Gallery220152/gallery_0/doll_03.jpg"), read(new FileInputStream(saved("wallpaper.jpg"))));
    }

    @Test
    public void withoutSetAsAppTheWallpaperIsSetDirectly() throws Exception {
        Gallery220152 activity = Robolectric.setupActivity(Gallery220152.class);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves, which sends the app to set the wallpaper itself.
        shadowOf(activity.getApplication()).checkActivities(true);
        choose(activity, 3, 0);
        // The system wallpaper bitmap is set directly, and no toast has been shown yet.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(0, ShadowToast.shownToastCount());

        // The success toast waits for the wallpaper-changed broadcast, which is delivered once the
        // looper idles.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        ShadowLooper.idleMainLooper();
        // A second broadcast shows no second toast, so the app reacts to the first one only.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
