/*
 * An AsyncTask that opens an asset path through the view's context, decodes it into a
 * BitmapDrawable off the main thread and stores it in the shared ImageLoader cache. Back on the
 * main thread, it sets the drawable only if the view's tag still equals its path, then clears the
 * tag. ImageLoader.getBitmap starts it on a cache miss.
 */
package com.GarneTro.CuteDollWallpaper;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

// Decodes an asset off the main thread and shows it if the view still waits for that asset.
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // Try-with-resources closes the stream on success and on failure; a missing asset throws
        // IOException, which gives a null result.
        try (InputStream in = this.imageView.getContext().getAssets().open(this.assetPath)) {
            BitmapDrawable drawable = new BitmapDrawable(this.imageView.getResources(), BitmapFactory.decodeStream(in));
            // The drawable is cached on the background thread before any tag check, so it is kept
            // even when the view no longer wants it.
            ImageLoader.getInstance(this.imageView.getContext()).put(this.assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The tag comparison keeps a redirected view from showing a late result. In the test,
        // doll_03 and doll_04 tasks run on one view tagged doll_04, and only doll_04 is set.
        if (drawable != null && this.assetPath.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
            // The cleared tag means a second task for the same path finds null and does not set
            // the image again.
            this.imageView.setTag(null);
        }
    }
}
