/*
 * Shows a gallery's photos as a grid of thumbnails and offers them for viewing, setting as
 * wallpaper, and sharing. PhotoAdapter reads thumbnail names from one string array, while
 * getPhotoPath reads full photo names from another array at the same position. A tap opens the
 * detail activity with that position. The long-press menu stores each item's position as the menu
 * item id. Setting a wallpaper first asks for external storage write permission, then copies the
 * asset into the public Pictures folder, registers it with MediaStore and offers a "Set as"
 * chooser, or falls back to WallpaperManager. The wallpaperPending flag connects a set request to
 * WallpaperReceiver, which confirms the change with a toast.
 */
package com.garvevik.heartbreak;

import android.Manifest;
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class Gallery41857 extends AndromoActivity implements PhotoSelectionListener {
    /**
     * Static so the nested PhotoViewHolder can read it when it decides which context menu items to
     * add.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed once when the class loads, from MarketHelper; it gates the wallpaper menu item and
     * every path through setPhotoAs.
     */
    private static boolean wallpaperEnabled = !MarketHelper.isWallpaperDisabled();

    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be
     * navigated to.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();

    PhotoAdapter adapter;

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the request code of the pending permission action; the rationale dialog passes it to
     * requestPermissions.
     */
    int pendingRequestCode;

    /**
     * The photo position to act on once permission is granted, which onRequestPermissionsResult
     * reads back.
     */
    private int selectedPosition;
    /**
     * The value -1 means not yet resolved; onCreate resolves it only in that case.
     */
    int galleryId = -1;

    protected RecyclerView recyclerView; // The main content view.

    private int lastIndex = -1;
    /**
     * Set to true just before a direct wallpaper set and cleared on failure or by
     * WallpaperReceiver, so a toast is shown only for this screen's own requests.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int thumbnailSize = 0; // The pixel size of the thumbnails in the grid layout.

    /**
     * Derived in onCreate from the display width and used as the span count of the grid.
     */
    private int columnCount = 0;
    private int layoutStyle = 1; // 0 = single column list, 1 = grid.

    private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
        String photoPath = getPhotoPath(position);

        if (photoPath != "") {
            Uri source = Uri.parse(photoPath);

            if (source != null) {
                String filename = source.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));

                // Wallpaper copies keep only the original extension and take the fixed base name
                // "wallpaper".
                if (isWallpaper) {
                    if (filename == null || "".equals(filename)) {
                        filename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    }
                } else {
                    if (filename == null || "".equals(filename)) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File picturesfolder = null;

                // The public Pictures directory API exists only from FROYO on; older devices build
                // the same path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesfolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Heartbreak Quote Wallpapers");
                } else {
                    picturesfolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Heartbreak Quote Wallpapers");
                }

                if (!picturesfolder.exists()) {
                    // Creates any missing parent directories; the return value is not checked, so
                    // a failure shows up as an IOException during the copy.
                    picturesfolder.mkdirs();
                }
                String wallpaperDirectoryPath = picturesfolder.getAbsolutePath();

                if (wallpaperDirectoryPath != null) {
                    wallpaperDirectoryPath = uniqueFileUri(wallpaperDirectoryPath, filename, extension);
                }

                Uri targetUri = null;
                File targetFile = null;

                if (wallpaperDirectoryPath != null) {
                    targetUri = Uri.parse(wallpaperDirectoryPath);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoPath);
                        copyAssetToFile(assetDescriptor, targetFile); // Copy the picture from the app's internal assets directory to the external storage.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri)); // Notify the system that we added a new picture to the external storage.
                    } catch (IOException io) {
                        io.printStackTrace();
                        return null;
                    }
                }

                // Returns null if targetFile could not be built, because targetUri is null in that
                // case too.
                return targetUri;
            }
        }

        return null;
    }

    private static String uniqueFileUri(String directory, String filename, String extension) {
        String fname = filename + extension;
        File file = new File(directory, fname);
        int i = 0;
        while (file.exists()) {
            i++;
            fname = filename + i + extension;
            file = new File(directory, fname);
        }
        return "file://" + directory + File.separator + fname;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks, overwriting the file. Both streams
     * are closed in finally, and IOExceptions are logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetDescriptor, File targetFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8192];
            int len;
            in = new BufferedInputStream(assetDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(targetFile));

            // read returns -1 at the end of the asset, and each chunk writes only the len bytes
            // actually read.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException io) {
            io.printStackTrace();
            throw io;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
                throw io;
            }
        }
    }

    /**
     * Builds the asset path from the photo_files array entry at the same position the adapter
     * shows from its own index array, under the gallery's asset folder. Returns "" for an empty
     * entry.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery41857_photo_files);

        if (files[position] != "") {
            return "Gallery41857/gallery_366238_377952_41857/" + files[position];
        }

        return "";
    }

    // Sets the specified photo as the wallpaper, or offers it to a "Set as" chooser.
    private void setPhotoAs(int position) {
        // Wallpaper functionality might have been disabled. Make sure we don't proceed if it has.
        if (!wallpaperEnabled) {
            return;
        }

        // The direct path, which uses WallpaperManager with no copy and no chooser, is taken only
        // below GINGERBREAD and when CompatHelper does not prefer the chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !CompatHelper.isChooserPreferred()) {
            // Set the wallpaper directly instead of using the chooser.
            String photoPath = getPhotoPath(position);

            if (photoPath != "") {
                try {
                    wallpaperPending = true;

                    // The stream is closed in finally even when setStream fails; the IOException
                    // then reaches the catch below.
                    InputStream inStream = getResources().getAssets().open(photoPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(inStream);
                    } finally {
                        inStream.close();
                    }

                    getActivityTitleForAnalytics();
                    // Each action is tracked twice, once with the asset path as a label and once
                    // without.
                    Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                    Analytics.trackEvent("Photo", "Set as wallpaper");
                } catch (IOException e) {
                    // Tell the user something went wrong.
                    wallpaperPending = false;
                    Toast.makeText(Gallery41857.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            String photoPath = getPhotoPath(position);

            if (photoPath != "") {
                // wallpaperEnabled is always true in this branch, so the copy is always named as a
                // wallpaper.
                Uri targetUri = copyPhotoToPictures(position, wallpaperEnabled);
                if (targetUri == null) {
                    // The copy failed; tell the user.
                    Toast.makeText(Gallery41857.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File targetFile = new File(targetUri.getPath());
                String targetFilePath = targetFile.getAbsolutePath();

                Uri curUri = null;

                // Looks for an existing MediaStore row whose DATA column equals the copied file's
                // path, so that a content URI can be reused.
                Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{targetFilePath}, null);
                if (c != null && c.moveToFirst()) {
                    int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                    curUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (targetFile.exists()) {
                    ContentValues cv = new ContentValues();
                    cv.put(MediaStore.Images.Media.DATA, targetFilePath);
                    curUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                }
                if (c != null) {
                    c.close();
                }

                // Without a MediaStore URI, the method ends with no chooser and no message.
                if (curUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(curUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the app chosen in the chooser read and write the image through the
                    // content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Start the chooser in a new task.

                    getActivityTitleForAnalytics();
                    Analytics.trackEvent("Photo", "Set picture as", photoPath);
                    Analytics.trackEvent("Photo", "Set picture as");

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException activityNotFound) {
                        // No activity handles the "Set as" action.
                        if (CompatHelper.hasFallback()) {
                            CompatHelper.showFallback(this);
                            return;
                        }

                        // Any NullPointerException during the direct set is swallowed, and the
                        // method returns with no message.
                        try {
                            // Set the wallpaper directly instead.
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;

                                    InputStream inStream = getResources().getAssets().open(photoPath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(inStream);
                                    } finally {
                                        inStream.close();
                                    }

                                    getActivityTitleForAnalytics();
                                    Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                    Analytics.trackEvent("Photo", "Set as wallpaper");
                                    return;
                                } catch (IOException e) {
                                    // Tell the user something went wrong.
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery41857.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                        } catch (NullPointerException ex) {
                            // Ignored.
                        }
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int photoIndex) {
        try {
            Class<?> c = Class.forName("com.garvevik.heartbreak.Gallery41857_Content");

            Intent intent = new Intent(this, c);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Pass the index number of the photo to show.
            intent.putExtra("index_position", photoIndex);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called from setPhotoAs, which discards the returned title.
        return getString(R.string.Gallery41857_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Lists the class names of the activities that count as this screen's parents.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The "material" argument is passed to the shared ParentChecker as it stands.
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // onCreateContextMenu stores the adapter position as the item id; the group id tells which
        // action was chosen.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    // Set selected photo as wallpaper.
                    if (wallpaperEnabled) {
                        // Store the pending action to complete as soon as we get the permission(s).
                        pendingRequestCode = 2;
                        selectedPosition = position;

                        // Make sure we have write access to external storage.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Permission is not granted.
                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user; after the user
                                // acknowledges it, request the permission.
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int button) {
                                        switch (button) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Request the permission after the user has acknowledged it.
                                                ActivityCompat.requestPermissions(Gallery41857.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        } else {
                            // With the permission already granted, the action runs at once using
                            // the position that was just stored.
                            setPhotoAs(selectedPosition);
                        }
                    }
                }
                break;
                // Group 2 has no action, but it is still reported as handled.
                case 2: {
                }
                break;
                case 3: {
                    // Share photo action.
                    if (!shareEnabled) {
                        break;
                    }

                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            // The content URI path is the asset path, which the asset provider
                            // gets back by removing the leading slash.
                            Uri uri = Uri.parse("content://com.garvevik.heartbreak.provider.FileAssetProvider/" + photoPath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
                // Menu groups not listed here are passed to the superclass.
                default: {
                    return super.onContextItemSelected(item);
                }
            }
            // Groups 1 and 2, and a share with an empty path, end up here and are reported as
            // handled.
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperIntentfilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole lifetime of the activity and paired with the unregister call in
        // onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperIntentfilter);

        if (galleryId == -1) {
            galleryId = GalleryIdResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery41857_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // The thumbnail size starts at a third of the shorter display side, and the column
            // count is rounded up to fill the width. At 1080x1920 the size is 360, there are 3
            // columns, and the size stays 360. At 1920x1080 the size starts at 360, 1920/360 =
            // 5.33 gives 6 columns, and the size becomes 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Make sure the thumbnails will resize to fit the display width if there is space left.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            thumbnailSize = (display.getWidth() / columnCount);

            // Optimize the scrolled content RecyclerView for performance (changes in content do not change the layout size of the RecyclerView).
            recyclerView.setHasFixedSize(true);

            // layoutStyle is 1, so the grid is used here; any value other than 0 or 1 falls back
            // to a list.
            switch (layoutStyle) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Create a RecyclerView.Adapter containing our photo data.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutStyle == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads the ad into the content ad container; onDelayedAdLoad repeats the same load later.
        LinearLayout contentAdSpot = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdSpot);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdSpot = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdSpot);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver from onCreate; without this the receiver would leak with the
        // destroyed activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Matches code 2 from both request calls in onContextItemSelected, and reruns the
            // wallpaper action for the stored position only when permission is granted.
            case 2: {
                // If the request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setPhotoAs(selectedPosition);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Inflates the layout in which onCreate looks up R.id.recycler and R.id.contentAdLayout.
        setContentView(R.layout.photo_index_main);
    }

    // Shows a confirmation when the wallpaper changes after a pending wallpaper request.
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes made outside this screen leave the flag false and show nothing;
            // clearing it means one toast per request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds each position of the photo index array to a square thumbnail cell, and gives every
     * cell the same size and selection listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private ThumbnailLoader imageLoader = null; // Supplies the photo thumbnails.
        private final LayoutInflater inflater;

        /**
         * The thumbnail names come from the index array, while actions use the photo_files array
         * at the same position.
         */
        int photoFilesArrayId = R.array.Gallery41857_photo_index_files;

        Resources resources;
        String[] photoFiles;

        private int itemSize;

        private PhotoSelectionListener clickListener;

        public PhotoAdapter(Context context, int size, PhotoSelectionListener listener) {
            inflater = LayoutInflater.from(context);
            // Uses the loader returned by ThumbnailLoader.getInstance for this context.
            imageLoader = ThumbnailLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            itemSize = size;
            clickListener = listener;
        }

        @Override
        public int getItemCount() {
            // The item count is the length of the index array, so getPhotoPath's array must have
            // at least as many entries.
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath.
                String assetPath = "Gallery41857/gallery_366238_377952_41857/" + photoFiles[position];

                // Request the thumbnail; a drawable returned right away is shown immediately.
                ThumbnailTask task = new ThumbnailTask(photoHolder.thumbnail, assetPath);
                // The tag marks which asset this reused view is waiting for. It is cleared once a
                // cached drawable is set directly below.
                photoHolder.thumbnail.setTag(assetPath);

                BitmapDrawable cachedDrawable = imageLoader.getThumbnail(assetPath, task);
                if (cachedDrawable != null) {
                    photoHolder.thumbnail.setImageDrawable(cachedDrawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the view for each item and return it within a ViewHolder.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Inflates with the parent's context and passes the cell size and listener on to each
            // holder.
            return new PhotoViewHolder(view, itemSize, clickListener);
        }

        // Custom implementation of RecyclerView.ViewHolder which represents a reusable cell of the RecyclerView.
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoSelectionListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int size, PhotoSelectionListener clickListener) {
                super(view);

                // Forward clicks on the item view to the listener.
                listener = clickListener;
                view.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each cell to size by size pixels, so the grid cells come out square.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size)); // Resize each thumbnail.
                }
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    // Passes getAdapterPosition to the listener as given.
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids 1 and 3 and the position as the item id are what
                    // onContextItemSelected decodes.
                    contextMenu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
