package com.caltetro.healthsport.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * Writes the bitmap to path as a JPEG (PNG when the path ends in .png), creating the folders.
     * Returns false when the file cannot be written.
     */
    public static boolean saveBitmapToLocal(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // The mkdirs result is not checked. A folder that cannot be made surfaces as the
        // IOException below, which returns false.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The check ignores case, so ".PNG" also gives PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is ignored for PNG, which is lossless.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
