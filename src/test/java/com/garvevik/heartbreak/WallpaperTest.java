/*
 * Robolectric tests of setting a photo as wallpaper from the context menu. With storage permission
 * granted, the chosen photo is copied into a folder under the public Pictures directory. The copy
 * is announced to the media scanner and inserted into MediaStore, and then a Set-as chooser for
 * ACTION_ATTACH_DATA is started. Further tests cover the permission rationale and request flow,
 * opening the system picker when only that resolves, and setting the bitmap directly through
 * WallpaperManager when nothing resolves.
 */
package com.garvevik.heartbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Path where the app is expected to place the copy of a photo.
     */
    private static File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Heartbreak Quote Wallpapers/" + name);
    }

    @Test
    public void setAsWallpaperCopiesEachPhotoAndOffersTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery41857 activity = GalleryTest.launch();

        for (int photo = 0; photo < 2; photo++) {
            GalleryTest.chooseFromContextMenu(activity, photo, R.string.photo_context_menu_wallpaper);
            // The first copy is named wallpaper.jpg and the second wallpaper1.jpg, so a later copy
            // does not overwrite an earlier one.
            File copy = copy(photo == 0 ? "wallpaper.jpg" : "wallpaper1.jpg");
            assertArrayEquals(GalleryTest.assetBytes("photo" + (photo + 1) + ".jpg"), Files.readAllBytes(copy.toPath()));

            // Each choice adds exactly one scan broadcast and one MediaStore insert, so both lists
            // are indexed by the photo number.
            Intent scan = shadowOf(app).getBroadcastIntents().get(photo);
            assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
            assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
            assertEquals(copy.getAbsolutePath(), shadowOf(app.getContentResolver()).getInsertStatements().get(photo)
                    .getContentValues().getAsString(MediaStore.Images.Media.DATA));

            // After the copy, a chooser titled set_as_chooser_title wraps an ACTION_ATTACH_DATA
            // that carries a data URI.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertNotNull(attach.getData());
        }
    }

    @Test
    public void storagePermissionIsAskedForFirst() {
        // With a rationale pending, choosing the wallpaper entry must first show the explanation
        // dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery41857 activity = GalleryTest.launch();
        GalleryTest.chooseFromContextMenu(activity, 0, R.string.photo_context_menu_wallpaper);

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage());
        // Declining the dialog must leave permission unrequested.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        GalleryTest.chooseFromContextMenu(activity, 0, R.string.photo_context_menu_wallpaper);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the dialog requests the permission with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Without a rationale the permission is requested at once, and nothing is copied while the
        // answer is pending.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        GalleryTest.chooseFromContextMenu(activity, 0, R.string.photo_context_menu_wallpaper);
        assertEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(copy("wallpaper.jpg").exists());

        // Granting request code 2 resumes the flow: the photo is copied and an activity is
        // started.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(copy("wallpaper.jpg").exists());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAChooserTheSystemPickerOpens() {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checks on, only intents that resolve can be started; the test registers
        // just the system wallpaper picker and expects it to open.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery41857 activity = GalleryTest.launch();

        GalleryTest.chooseFromContextMenu(activity, 0, R.string.photo_context_menu_wallpaper);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnyPickerTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery41857 activity = GalleryTest.launch();

        // With neither a chooser nor a picker available, the bitmap of photo2.jpg from cell 1 must
        // be set as the system wallpaper.
        GalleryTest.chooseFromContextMenu(activity, 1, R.string.photo_context_menu_wallpaper);
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(GalleryTest.decodeAsset("photo2.jpg")));

        // Two WALLPAPER_CHANGED broadcasts must produce a single success toast.
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
