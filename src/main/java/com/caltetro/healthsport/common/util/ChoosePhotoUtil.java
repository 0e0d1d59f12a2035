package com.caltetro.healthsport.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Reads the result of the gallery picker opened by ImageUtil.choosePhoto.
 */
public class ChoosePhotoUtil {

    /**
     * The file path of the picked picture, or "" when the result names no file on the device.
     */
    public static String getPath(Context context, Intent data) {
        if (data == null || data.getData() == null) {
            return "";
        }
        Uri uri = data.getData();
        // A file: URI already holds the path. Only other URIs are looked up through the resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath() == null ? "" : uri.getPath();
        }
        String path = null;
        // An empty cursor or a null DATA value gives "". A provider without the column makes
        // getColumnIndexOrThrow throw.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                // Closed in finally so the cursor is released even when reading throws.
                cursor.close();
            }
        }
        return path == null ? "" : path;
    }
}
