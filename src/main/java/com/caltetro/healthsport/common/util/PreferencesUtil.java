/*
 * Wraps one private SharedPreferences file named "hdxm" for storing and reading strings, string
 * sets, ints and floats. The putString and putSet writers get their Context from
 * HdxmApplication.getContext(), while the readers and putFloat take a Context argument. Every
 * method opens the same file name, so a value written by one is visible to the others. Writes use
 * apply(), so the in-memory preferences change at once and the disk write happens in the
 * background.
 */
package com.caltetro.healthsport.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.caltetro.healthsport.application.HdxmApplication;

import java.util.Set;

/**
 * SharedPreferences存取工具
 */
public class PreferencesUtil {

	/**
	 * This key constant is not read or written by any method in this class.
	 */
	public static final String IS_SECOND_START = "isSecondStart";

	/**
	 * 共享参数，存储字符串
	 */
	public static void putStringContent(String key, String value) {
		SharedPreferences sharedPreferences = HdxmApplication
				.getContext()
				.getSharedPreferences("hdxm", Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(key, value);
		edit.apply();
	}

	/**
	 * 共享参数，存储Set
	 */
	@SuppressLint("NewApi")
	public static void putSetContent(String key, Set<String> value) {
		SharedPreferences sharedPreferences = HdxmApplication
				.getContext()
				.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putStringSet(key, value);
		edit.apply();
	}

	/**
	 * SharedPreferences取值
	 */
	public static String getStringByKey(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"hdxm", Context.MODE_PRIVATE);
		// Returns null, not an empty string, when the key has never been stored.
		return sharedPreferences.getString(key, null);
	}

	/**
	 * SharedPreferences取set
	 */
	@SuppressLint("NewApi")
    public static Set<String> getSetByKey(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"hdxm", Context.MODE_PRIVATE);
		// Returns null when the key is absent. Under the SharedPreferences contract, callers must
		// not modify the returned set.
		return sharedPreferences.getStringSet(key, null);
	}

	/**
	 * SharedPreferences取int
	 */
	public static int getIntByKey(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"hdxm", Context.MODE_PRIVATE);
		// A missing key yields 0, which cannot be told apart from a stored 0.
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * SharedPreferences取float
	 */
	public static double getDoubleByKey(Context context, String key) {
		SharedPreferences sharedPreferences=context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
		// The value is stored as a float and widened to double on return. A missing key yields
		// 0.0.
		return sharedPreferences.getFloat(key, 0.0f);
	}

	public static void putFloat(Context context, String key, float value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
		sharedPreferences.edit().putFloat(key, value).apply();
	}
}
