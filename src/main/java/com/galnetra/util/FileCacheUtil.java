/*
 * Stores and reads cached response text under hdxm/cache on external storage.
 */
package com.galnetra.util;

import android.os.Environment;

import com.galnetra.http.RequestTag;
import com.galnetra.http.ResponseOwn;

import java.io.File;

/**
 * 缓存工具类
 */
public class FileCacheUtil {

	public static void writeCacheToLocal(final String cacheContent,
			final String name) {
		
		// The write runs on a new thread and returns at once, so a read made straight after may
		// not find the file yet.
		new Thread(){
			public void run() {
				File cacheDir = new File(Environment.getExternalStorageDirectory() + "//hdxm/cache/");

				if (!cacheDir.exists() || !cacheDir.isDirectory()) {
					cacheDir.mkdirs();
				}
				FileUtil.writeStringToLocal(
						cacheContent,
						Environment.getExternalStorageDirectory() + "//hdxm/cache/"
								+ name);				
			};
		}.start();

	}

	/**
	 * 获取缓存
	 * @param requestTag
	 * @return
	 */
	public static ResponseOwn getResponseFromCache(RequestTag requestTag) {
		// Reads requestTag's string form plus ".txt", so writers must pass a name ending in .txt
		// for the file to be found.
		String jsonStr = FileUtil.readStringFromLocalFile(
				new File(Environment.getExternalStorageDirectory()
						+ "/hdxm/cache/" + requestTag + ".txt"));
		ResponseOwn response = ResponseOwn.initFromCache(jsonStr);
		return response;
	}

}
