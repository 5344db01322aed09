/*
 * A full-photo activity. onCreate builds the layout through setupActivity, reads the photo index
 * from the starting intent and looks it up in the Gallery220152_photo_files string array to get an
 * asset path under Gallery220152/gallery_0/. The image comes from the app-wide ImageLoader cache
 * when it is there; otherwise an ImageLoadTask decodes it in the background. The view's tag holds
 * the pending path, so only a result for that path is shown.
 */
package com.GarneTro.CuteDollWallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

// The photo screen: shows the full photo at the intent's "index_position".
public class Gallery220152_Content extends AndromoActivity {

    @Override
    protected final boolean isBannerDisabled() {
        return false;
    }

    @Override
    protected final boolean getAdPlacement() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery220152_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_content);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupActivity();
        // A missing extra falls back to 0, the first photo.
        int index = this.getIntent().getIntExtra("index_position", 0);
        // The index selects the array entry, so index 1 picks the second file name. An index past
        // the array's end throws ArrayIndexOutOfBoundsException here.
        String photoPath = "Gallery220152/gallery_0/" + this.getResources().getStringArray(R.array.Gallery220152_photo_files)[index];
        ImageView photo = this.findViewById(R.id.photo);
        // The task compares this tag with its own path before showing its result; a cleared or
        // different tag makes it drop the image.
        photo.setTag(photoPath);
        // On a miss, getBitmap starts the task and returns null, and the photo arrives later
        // through onPostExecute.
        BitmapDrawable d = ImageLoader.getInstance(this).getBitmap(photoPath, new ImageLoadTask(photo, photoPath));
        if (d != null) {
            photo.setImageDrawable(d);
            // On a cache hit no task was started, and clearing the tag marks the view as no longer
            // waiting.
            photo.setTag(null);
        }
    }
}
