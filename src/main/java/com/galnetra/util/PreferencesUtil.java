/*
 * Wraps one private SharedPreferences file named hdxm. The put methods open it through the
 * application context from HdxmApplication, while the get methods use the Context the caller
 * passes.
 */
package com.galnetra.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.galnetra.application.HdxmApplication;

import java.util.Set;

/**
 * shared_preference的操作类
 */
public class PreferencesUtil
{

    public static final String IS_SECOND_START = "isSecondStart";

    /**
     * 添加字段
     * @param key
     * @param content
     */
    public static void putStringContent(String key, String content)
    {
		SharedPreferences sp = HdxmApplication.getContext().getSharedPreferences("hdxm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, content);
		// commit writes to disk before returning, so the value is stored by the time this method
		// ends.
		editor.commit();
    }
    
    
    @SuppressLint("NewApi")
	public static void putSetContent(String key, Set<String> content)
    {
		SharedPreferences sp = HdxmApplication.getContext().getSharedPreferences("hdxm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putStringSet(key, content);
		editor.commit();
    }

    /**
     * 根据key获得相应的value
     * @param context
     * @param key
     * @return
     */
    public static String getStringByKey(Context context, String key)
    {
        SharedPreferences sp = context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
        // Returns null, not an empty string, when the key was never written.
        String value = sp.getString(key, null);
        return value;
    }
    
    
    /**
     * 根据key获得相应的value
     * @param context
     * @param key
     * @return
     */
    @SuppressLint("NewApi")
	public static Set<String> getSetByKey(Context context, String key)
    {
        SharedPreferences sp = context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
        // Returns null for an unknown key. Under the SharedPreferences contract the returned set
        // must not be modified, so copy it before changing it.
        Set<String> value = sp.getStringSet(key, null);
        return value;
    }

}
