/*
 * Robolectric tests of sharing a photo. Choosing Share on a cell must start a chooser titled
 * share_using that wraps an ACTION_SEND of type image/jpeg. Its stream URI points at the app's
 * content provider, followed by the asset path. Each test then reads that URI back through the
 * ContentResolver: plain and typed opens, the MIME type and a query. It checks that they all
 * describe the same asset bytes, and that a missing file is reported.
 */
package com.garvevik.heartbreak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Content URI prefix of the app's provider; an asset path relative to the assets root follows
     * it.
     */
    private static final String PROVIDER = "content://com.garvevik.heartbreak.provider.FileAssetProvider/";

    @Test
    public void shareOffersThePhotoThatTheProviderServes() throws Exception {
        Gallery41857 activity = GalleryTest.launch();
        // Cell 2 is the third photo, so the URI must end in photo3.jpg.
        GalleryTest.chooseFromContextMenu(activity, 2, R.string.photo_context_menu_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse(PROVIDER + GalleryTest.FOLDER + "photo3.jpg"), uri);

        byte[] photo = GalleryTest.assetBytes("photo3.jpg");
        ContentResolver resolver = activity.getContentResolver();
        try (InputStream in = resolver.openAssetFileDescriptor(uri, "r").createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        // The query returns one row with the display name, the byte size, the MIME type and the
        // bare file name in the DATA column.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo3.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("photo3.jpg", cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
        }
    }

    @Test
    public void providerReportsAMissingFile() throws Exception {
        Gallery41857 activity = GalleryTest.launch();
        Uri uri = Uri.parse(PROVIDER + GalleryTest.FOLDER + "missing.jpg");
        try {
            activity.getContentResolver().openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The FileNotFoundException message is built from unable_to_open_file with the URI
            // filled in.
            assertEquals(activity.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            // A query for a missing file still returns a cursor, but it has no SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
    }
}
