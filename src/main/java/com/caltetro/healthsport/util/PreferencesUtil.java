/*
 * Saves and reads strings and string sets in the private SharedPreferences file "hdxm". Writers
 * reach it through the application context, while readers use the context passed in and return
 * null for a key that was never written.
 */
package com.caltetro.healthsport.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.caltetro.healthsport.application.HdxmApplication;

import java.util.Set;

public class PreferencesUtil {

    public final static String IS_SECOND_START = "isSecondStart";

    public static void putStringContent(String key, String value) {
        SharedPreferences sp = HdxmApplication.getContext().getSharedPreferences("hdxm",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        // commit writes to disk synchronously on the calling thread before returning.
        ed.commit();
    }

    /**
     * Silences the lint check for putStringSet and getStringSet, which need API level 11.
     */
    @SuppressLint("NewApi")
    public static void putSetContent(String key, Set<String> value) {
        SharedPreferences sp = HdxmApplication.getContext().getSharedPreferences("hdxm",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putStringSet(key, value);
        ed.commit();
    }

    public static String getStringByKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    @SuppressLint("NewApi")
    public static Set<String> getSetByKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("hdxm", Context.MODE_PRIVATE);
        return sp.getStringSet(key, null);
    }

}
