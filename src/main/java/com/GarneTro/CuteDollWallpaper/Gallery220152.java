/*
 * Shows the bundled asset photos as a scrolling grid and lets the user open a photo, set it as
 * wallpaper or share it from a long-press menu. onCreate sizes the grid columns from the display
 * and attaches PhotoAdapter. Its view holders send taps to openContent and build a context menu in
 * which the group id picks the action and the item id carries the photo position. Setting a
 * wallpaper first needs the write-storage permission, so the chosen position is kept in
 * pendingPosition until onRequestPermissionsResult can finish the job. The photo is then either
 * streamed straight to WallpaperManager or copied to the public Pictures folder and offered
 * through a "set as" chooser, and wallpaperSetPending lets the broadcast receiver report success
 * only for changes started here.
 */
package com.GarneTro.CuteDollWallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery220152 extends AndromoActivity implements PhotoSelectionListener {
    /**
     * The grid view; it stays null when the layout has no recycler view, and onCreate then skips
     * all grid setup.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * The value -1 marks the index as not yet known; onCreate replaces it from
     * GalleryIndexProvider only while it still holds -1.
     */
    int galleryIndex = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream so that the next wallpaper-changed
     * broadcast is shown as a success; it is cleared on an IO failure or once the receiver has
     * shown its toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both values are worked out in onCreate from the display size; columnWidth is also the side
     * of each square thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * The value 1 picks a grid with spacing decoration; 0 or any other value picks a plain
     * vertical list.
     */
    private int layoutType = 1;
    /**
     * Evaluated once when the class loads, as the inverse of PremiumCheck.isEnabled(). It is
     * static so the nested view holder can read it, and it gates both the menu entry and every
     * wallpaper path.
     */
    private static boolean wallpaperEnabled = !PremiumCheck.isEnabled();
    private static boolean shareEnabled = true;
    private static AndromoActivity.FeatureChecker andromoHelper = new AndromoActivity.FeatureChecker();

    @Override
    protected final boolean isBannerDisabled() {
        return false;
    }

    @Override
    protected final boolean getAdPlacement() {
        return andromoHelper.check(this, "none");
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
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any wallpaper can be set from this screen, so no
        // broadcast from a change started here is missed.
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        if (this.galleryIndex == -1) {
            this.galleryIndex = GalleryIndexProvider.getIndex(this);
        }

        this.setupActivity();
        this.recyclerView = this.findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            android.view.Display display = ((android.view.WindowManager)this.getSystemService("window")).getDefaultDisplay();
            // Example with a 1080x1920 portrait display: min(360, 640) = 360, and 1080 / 360 = 3
            // columns with no remainder, so the width stays 360. With a 1920x1080 display:
            // min(640, 360) = 360, and 1920 / 360 = 5 while 1920 / 360.0 = 5.33.
            this.columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.columnWidth;
            // When the width does not divide evenly, the count is rounded up; in the landscape
            // example 5 becomes 6 columns.
            if (this.columnCount < (double)display.getWidth() / this.columnWidth) {
                ++this.columnCount;
            }

            // The column width is then recomputed so that exactly columnCount columns fill the
            // width, for example 1920 / 6 = 320.
            this.columnWidth = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            // The adapter gets the column width as the thumbnail size and this activity as the
            // listener for taps.
            this.photoAdapter = new PhotoAdapter(this, this.columnWidth, this);
            // Spacing is added only in grid mode, because the decoration is meant for grid cells.
            if (this.layoutType == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.photoAdapter);
        }

        // The banner is loaded into contentAdLayout here, and refreshAdLayout loads it again
        // whenever the base class refreshes ads.
        AdBannerLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; without it the receiver would outlive
        // the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void refreshAdLayout() {
        super.refreshAdLayout();
        AdBannerLoader.load(this, this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position that onCreateContextMenu stored, and the group id
        // selects the action: 1 sets the wallpaper, 3 shares, and 2 is consumed without any
        // action.
        int position = item.getItemId();
        boolean retValue = false;
        // getAdapterPosition returns NO_POSITION when the holder has no position, so that item id
        // is not treated as a photo and is passed to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            retValue = super.onContextItemSelected(item);
        } else {
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The value 2 is the request code that onRequestPermissionsResult matches
                        // to resume the wallpaper flow.
                        this.storagePermissionCode = 2;
                        // The position is stored because the permission result arrives later in a
                        // separate callback that has no menu item to read it from.
                        this.pendingPosition = position;
                        int permissionCheck = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // When the system says a rationale is due, a dialog explains the
                            // request first; otherwise the permission is requested at once.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                DialogInterface.OnClickListener onClickCallback = new DialogInterface.OnClickListener() {
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch(which) {
                                            // The positive button requests the permission; the
                                            // negative button and any other button do nothing.
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery220152.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery220152.this.storagePermissionCode);
                                            case DialogInterface.BUTTON_NEGATIVE:
                                            default:
                                                return;
                                        }
                                    }
                                };
                                String alertMessage = this.getString(R.string.file_save_permission_request);
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(alertMessage).setPositiveButton(android.R.string.ok, onClickCallback).setNegativeButton(android.R.string.cancel, onClickCallback).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }
                        } else {
                            // The permission is already granted, so the wallpaper is applied
                            // immediately.
                            this.applyWallpaper(this.pendingPosition);
                        }
                    }

                    // The wallpaper group is reported as handled even when wallpaper support is
                    // off, so it never reaches the superclass.
                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent intent = null;
                        if (shareEnabled) {
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            shareIntent.setType("image/jpeg");
                            String photoPath = this.getPhotoPath(position);
                            if (photoPath != "") {
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.GarneTro.CuteDollWallpaper.provider.FileAssetProvider/".concat(String.valueOf(photoPath))));
                                intent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                            }
                        }

                        // The intent is only built when the photo has a path, so an empty entry
                        // starts nothing.
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }

                    return true;
                case 2:
                    return true;
                default:
                    retValue = super.onContextItemSelected(item);
            }
        }

        return retValue;
    }

    /**
     * Written before each permission request and read inside the rationale dialog's OK handler.
     */
    int storagePermissionCode;
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty grantResults array means the request was interrupted. Only the first
                // result is checked because just one permission is ever requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.applyWallpaper(this.pendingPosition);
                }

                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the name at the given position from the photo_files array and prefixes the gallery
     * asset folder; an empty entry gives an empty path, which every caller treats as nothing to
     * do. The grid shows names from photo_index_files, so both arrays must list the photos in the
     * same order for a tapped position to reach the matching file.
     */
    private String getPhotoPath(int index) {
            Resources res = this.getResources();
            String[] photoList = res.getStringArray(R.array.Gallery220152_photo_files);
            return photoList[index] != "" ? "Gallery220152/gallery_0/" + photoList[index] : "";
    }

    /**
     * Picks between streaming the asset straight into WallpaperManager and handing a saved copy to
     * a "set as" chooser.
     */
    private void applyWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // Older platforms set the wallpaper directly from the asset stream
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.isChooserSupported()) {
                String photoPath = this.getPhotoPath(photoIndex);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream, so the wallpaper-changed broadcast
                        // caused by this call finds it set.
                        this.wallpaperSetPending = true;
                        InputStream is = this.getResources().getAssets().open(photoPath);
                        WallpaperManager mgr = WallpaperManager.getInstance(this);
                        mgr.setStream(is);
                        is.close();
                    } catch (IOException setError) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // On all other platforms the photo is saved to storage and offered to other apps.
                this.setAsWallpaper(photoIndex);
            }
        }
    }

    /**
     * Copies the photo into the public Pictures folder, finds or creates its MediaStore entry and
     * starts an ATTACH_DATA chooser so that another app can set it. If no app handles the chooser,
     * it shows the fallback screen or, failing that, sets the wallpaper directly from the asset.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            String photoPath = this.getPhotoPath(photoIndex);
            if (photoPath != "") {
                // The copy is returned as a file URI, and its path is the path on storage that
                // MediaStore looks up.
                Uri photoUri = this.savePhotoToPictures(photoIndex, wallpaperEnabled);
                Uri mediaUri = getMediaUri(this, new File(photoUri.getPath()));
                // The media URI is null when the copied file does not exist, for example after a
                // failed copy was deleted; then nothing is started.
                if (mediaUri != null) {
                    Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The receiving app gets read and write access to the media URI. The chooser is
                    // started with the new-task flag.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException notFound) {
                        // The fallback screen, when available, takes priority over setting the
                        // wallpaper directly.
                        if (WallpaperCompat.hasFallback()) {
                            WallpaperCompat.showFallback(this);
                            return;
                        }

                        // No "set as" handler: set the wallpaper directly from the asset
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperSetPending = true;
                                    InputStream is = this.getResources().getAssets().open(photoPath);
                                    WallpaperManager mgr = WallpaperManager.getInstance(this);
                                    mgr.setStream(is);
                                    is.close();
                                    return;
                                } catch (IOException setError) {
                                    this.wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }

                            return;
                        } catch (NullPointerException ex) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks for an existing MediaStore image row whose data column equals the file's absolute path
     * and builds its URI from the row id; for example, id 42 gives the images content URI followed
     * by "/42". If no row exists, it inserts one for the file when the file is present, and
     * otherwise returns null. The cursor is closed in the finally block on every return path.
     */
    private static Uri getMediaUri(Context ctx, File file) {
        String filePath = file.getAbsolutePath();
        Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        try {
            if (c != null && c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex("_id"));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues cv = new ContentValues();
                cv.put("_data", filePath);
                return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private Uri savePhotoToPictures(int photoIndex, boolean wallpaper) {
        String photoPath = this.getPhotoPath(photoIndex);
        Uri fileUri = null;
        String assetFileName;
        if (photoPath != "") {
            fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                assetFileName = fileUri.getLastPathSegment();
                // The extension is taken from the last dot onward, so it includes the dot, for
                // example ".png".
                String fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                String fileName;
                if (wallpaper) {
                    fileName = "wallpaper";
                    if (assetFileName != null && !"".equals(assetFileName)) {
                        fileExt = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        fileExt = ".jpg";
                    }
                } else {
                    fileName = assetFileName;
                    if (assetFileName == null || "".equals(assetFileName)) {
                        fileName = "image";
                        fileExt = ".jpg";
                    }
                }

                File destDir;
                // From Froyo on, the platform's public Pictures directory is used; older versions
                // build the same location from the root of external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Doll Wallpaper");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Doll Wallpaper");
                }

                // The folder is created on the first save.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                String destDirName = destDir.getAbsolutePath();
                Uri destFileUri = null;
                if (destDirName != null) {
                    String destFileName = makeUniqueFileUri(destDirName, fileName, fileExt);
                    if (destFileName != null) {
                        destFileUri = Uri.parse(destFileName);
                    }
                }

                File destFile = null;
                if (destFileUri != null) {
                    destFile = new File(destFileUri.getPath());
                }

                if (destFile != null) {
                    try {
                        AssetFileDescriptor fd = this.getResources().getAssets().openFd(photoPath);
                        copyStream(fd, destFile);
                        // The media scanner broadcast makes the new copy visible to gallery apps
                        // and to the MediaStore lookup in getMediaUri.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destFileUri));
                    } catch (IOException copyError) {
                        copyError.printStackTrace();
                        // A partial copy is removed, so getMediaUri finds no file and nothing is
                        // offered as wallpaper.
                        destFile.delete();
                    }
                }

                // The destination URI is returned even when the copy failed; callers detect that
                // case through getMediaUri, which then finds no file.
                return destFileUri;
            }
        }

        return fileUri;
    }

    // Appends a counter to the name until no file with that name exists in the directory
    private static String makeUniqueFileUri(String dirName, String fileName, String fileExt) {

        // Example: if "wallpaper.jpg" exists, "wallpaper1.jpg" and then "wallpaper2.jpg" are
        // tried, and the first name that does not exist is used.
        String uniqueName = fileName + fileExt;
        File newFile = new File(dirName, uniqueName);
        int index;
        for(index = 0; newFile.exists(); newFile = new File(dirName, uniqueName)) {
            ++index;
            uniqueName = fileName + index + fileExt;
        }

        return "file://" + dirName + File.separator + uniqueName;
    }

    /**
     * Copies the asset to the file through buffered streams in 8 KB chunks until read returns -1.
     * Any IO error is printed and rethrown so that the caller can delete the partial file, and
     * both streams are closed in the finally block, the input first.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File saveFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(saveFile));
            while((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException copyError) {
            copyError.printStackTrace();
            throw copyError;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }
        }
    }

    @Override
    public final void openContent(int position) {
        try {
            // The content activity is looked up by name at run time; if the class is not present,
            // the tap does nothing.
            Class<?> contentActivityClass = Class.forName("com.GarneTro.CuteDollWallpaper.Gallery220152_Content");
            Intent intent = new Intent(this, contentActivityClass);
            // CLEAR_TOP brings back an existing instance of the content activity and closes any
            // activities above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content screen reads the tapped position from the "index_position" extra.
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
            // Content activity class not found
        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array, loaded through the
     * shared ImageLoader, and passes the selection listener to each view holder.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        int photoFilesArrayId = R.array.Gallery220152_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoSelectionListener listener;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Thumbnails come from the same asset folder that getPhotoPath uses for full
                // photos.
                String photoFile = "Gallery220152/gallery_0/" + this.photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, photoFile);
                // The tag records the path this view is waiting for. If the loader returns a
                // bitmap at once, it is shown and the tag is cleared; otherwise the view keeps the
                // tag and the task given to getBitmap.
                holder.thumbnail.setTag(photoFile);
                BitmapDrawable d = this.imageLoader.getBitmap(photoFile, task);
                if (d != null) {
                    holder.thumbnail.setImageDrawable(d);
                    holder.thumbnail.setTag(null);
                }
            }

        }

        /**
         * The file list is read once here, so getItemCount and binding both use this snapshot; the
         * thumbnail size is passed on to every holder.
         */
        public PhotoAdapter(Context c, int thumbSize, PhotoSelectionListener listener) {
            this.inflater = LayoutInflater.from(c);
            this.imageLoader = ImageLoader.getInstance(c);
            this.resources = c.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View photoView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            PhotoAdapter.PhotoViewHolder viewHolder = new PhotoAdapter.PhotoViewHolder(photoView, this.thumbnailSize, this.listener);
            return viewHolder;
        }

        /**
         * Holds a single thumbnail cell, sends taps to the listener and builds the long-press menu
         * for its current position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoSelectionListener clickListener;

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    // getAdapterPosition can be NO_POSITION while the layout is changing, and that
                    // value is passed on unchanged.
                    int position = this.getAdapterPosition();
                    this.clickListener.openContent(position);
                }

            }

            public PhotoViewHolder(View itemView, int thumbSize, PhotoSelectionListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one of its actions is enabled,
                // so no empty menu can appear.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square layout params make every cell thumbSize by thumbSize pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    this.thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, and onContextItemSelected reads it back
                // along with the group id to choose the action.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Turns the system's wallpaper-changed broadcast into a success toast for wallpapers set from
     * this screen.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is cleared after the toast, so later broadcasts stay silent until this
            // screen starts another change.
            if (Gallery220152.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery220152.this.wallpaperSetPending = false;
            }

        }

    }
}
