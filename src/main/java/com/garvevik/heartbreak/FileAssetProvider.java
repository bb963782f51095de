/*
 * Serves files from the app's assets through the content provider interface, treating the URI path
 * without its leading slash as the asset path. onCreate caches the AssetManager that the open and
 * query methods all read from. openAssetFile and openTypedAssetFile return an AssetFileDescriptor
 * for the asset, or throw FileNotFoundException with a localized message. query returns one
 * metadata row with the name, the size when it can be read, and a fixed JPEG type. Insert, delete,
 * update and openFile do nothing.
 */
package com.garvevik.heartbreak;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Formats the localized "unable to open" string with the URI, for the FileNotFoundException
     * thrown by the two open methods.
     */
    private static String buildErrorMessage(Uri uri) {
        return AndromoApplication.getInstance()
                .getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting is not supported: no rows are ever reported as removed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset's real format.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting is not supported, and no URI is returned.
        return null;
    }

    @Override
    public boolean onCreate() {
        // Caches the AssetManager; the open and query methods depend on this running first.
        assets = getContext().getAssets();

        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a URI whose path is /Gallery41857/a.jpg opens the asset
        // Gallery41857/a.jpg.
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            // An IOException from openFd, such as a missing asset, is ignored here and then
            // reported as FileNotFoundException below.
            return assets.openFd(assetPath);
        } catch (IOException ignored) {
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain file descriptors are not offered; callers go through openAssetFile instead.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }

        try {
            return assets.openFd(assetPath);
        } catch (IOException ignored) {
        }

        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = uri.getPath().substring(1);

        // Stays 0 when the asset cannot be opened, and 0 also selects the column set without SIZE
        // below.
        long length = 0;

        if (assetPath != null) {
            try {
                AssetFileDescriptor assetDescriptor = assets.openFd(assetPath);
                if (assetDescriptor != null) {
                    length = assetDescriptor.getLength();

                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once and a failure to close is ignored.
                        assetDescriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }

        // The SIZE column is present only when a non-zero length was read. For a 2048-byte asset
        // the row is name, 2048, "image/jpeg", name.
        String[] columns = (length == 0)
                ? new String[]{
                        OpenableColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA
                }
                : new String[]{
                        OpenableColumns.DISPLAY_NAME,
                        OpenableColumns.SIZE,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA
                };

        MatrixCursor mc = new MatrixCursor(columns);
        // The row order must match the column order chosen above. The last path segment serves as
        // both DISPLAY_NAME and DATA.
        mc.addRow((length == 0)
                ? new Object[]{
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment()
        }
                : new Object[]{
                uri.getLastPathSegment(),
                length,
                "image/jpeg",
                uri.getLastPathSegment()
        });

        return mc;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updating is not supported: zero rows are ever reported as changed.
        return 0;
    }
}
