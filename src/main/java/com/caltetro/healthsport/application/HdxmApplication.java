/*
 * Holds app-wide state in static fields: the signed-in user, screen size, position and a bitmap
 * memory cache. onCreate fills these once per process and starts RongIM only in the main process.
 * The static getters and addBitmapToMemoryCache rely on onCreate having run.
 */
package com.caltetro.healthsport.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.caltetro.healthsport.common.model.UserModel;
import com.caltetro.healthsport.rong.RongContext;

import io.rong.imkit.RongIM;

/**
 * 应用入口：保存登录用户、屏幕尺寸、定位和图片内存缓存
 */
public class HdxmApplication extends Application {

	/** 图片服务的缩放参数：宽100、高100 */
	public static final String IMAGESIZE_100_100 = "@100w_100h_90Q";

	/** 当前登录用户，未登录时为null */
	public static UserModel userModel;
	/** 个人资料页正在查看/编辑的用户 */
	public static UserModel personUserModel;

	public static int screenwidth;
	public static int screenheight;
	public static double latitude;
	public static double longitude;

	private static Context context;
	private static LruCache<String, Bitmap> mMemoryCache;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenwidth = dm.widthPixels;
		screenheight = dm.heightPixels;
		// The cache holds one eighth of the heap limit in kilobytes, the same unit sizeOf uses; a
		// 256 MB limit gives 262144 / 8 = 32768 KB.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
		// 融云只在主进程初始化
		if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
			RongIM.init(this);
			RongContext.newInstance(this).setUserINFO();
		}
	}

	public static Context getContext() {
		return context;
	}

	public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// An existing entry for the key is kept, so a second bitmap under the same key is dropped;
		// a null key or bitmap is ignored.
		if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 当前进程名
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		// Null when no running process has this pid, which makes the main-process check in
		// onCreate fail and skips RongIM.
		return null;
	}
}
