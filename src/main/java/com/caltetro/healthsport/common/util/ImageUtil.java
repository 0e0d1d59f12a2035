package com.caltetro.healthsport.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers: camera and gallery intents, scaled decoding and base64 for upload.
 */
public class ImageUtil {

    /** Opens the camera; the picture is written to output and onActivityResult gets requestCode. */
    public static void takePhoto(Activity activity, int requestCode, Uri output) {
        // Only a file: URI gets its folder made. A content URI is left to its provider.
        if ("file".equals(output.getScheme()) && output.getPath() != null) {
            File dir = new File(output.getPath()).getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the gallery; ChoosePhotoUtil.getPath reads the picked file from the result. */
    public static void choosePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Decodes the file shrunk by a power of two so it stays near width by height, never by less
     * than minSampleSize. Null when the file is not a picture.
     */
    public static Bitmap getBitmapFromFile(String path, int width, int height, int minSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, not the pixels, to choose the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A minSampleSize below 1 counts as 1.
        int sampleSize = Math.max(1, minSampleSize);
        // The sample size doubles while halving again still leaves both sides at least width by
        // height. For example, 4000x3000 to 720x960 stops at 2, since 3000/4 = 750 < 960, and
        // decodes near 2000x1500.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The picture scaled to fit within width by height (keeping its proportions, never enlarged),
     * as JPEG in base64 without line breaks. "" when the file is not a picture.
     */
    public static String getBase64StrFromImageFileBySize(String path, int width, int height) {
        Bitmap bitmap = getBitmapFromFile(path, width, height, 1);
        if (bitmap == null) {
            return "";
        }
        // For example, 2000x1500 into 720x960 gives min(0.36, 0.64) = 0.36, which is 720x540.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // A scale of 1 or more keeps the decoded size, so a small picture is never enlarged.
        if (scale < 1) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves no line breaks in the value, so it fits the comma-joined upload as one
        // token.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
