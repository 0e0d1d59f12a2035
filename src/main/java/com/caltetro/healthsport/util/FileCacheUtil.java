/*
 * Caches text as files in the hdxm/cache folder on external storage. Writes run on a new
 * background thread; reads run on the caller's thread and parse the file into a ResponseOwn.
 */
package com.caltetro.healthsport.util;

import android.os.Environment;

import com.caltetro.healthsport.common.http.RequestTag;
import com.caltetro.healthsport.common.http.ResponseOwn;

import java.io.File;

public class FileCacheUtil {

    public static void writeCacheToLocal(final String cacheContent,
            final String name) {
        // The thread is started and not waited on, so a read made right after may not find the
        // file yet.
        new Thread() {
            @Override
            public void run() {
                // java.io.File collapses the doubled slash, so this is the same folder the reader
                // uses.
                File dirFile = new File(Environment.getExternalStorageDirectory() + "//hdxm"
                        + "/cache/");
                if (!dirFile.exists() || !dirFile.isDirectory()) {
                    dirFile.mkdirs();
                }
                FileUtil.writeStringToLocal(cacheContent, Environment.getExternalStorageDirectory()
                        + "//hdxm" + "/cache/" + name);
            }
        }.start();
    }

    public static ResponseOwn getResponseFromCache(RequestTag queryType) {
        // Only a file named after queryType's string form plus .txt is read, so the writer must be
        // given exactly that name.
        File localFile = new File(Environment.getExternalStorageDirectory() + "/hdxm"
                + "/cache/" + queryType + ".txt");
        String jsonStr = FileUtil.readStringFromLocalFile(localFile);
        ResponseOwn res = ResponseOwn.initFromCache(jsonStr);
        return res;
    }

}
