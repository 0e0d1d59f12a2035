package com.caltetro.healthsport.common.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * One BitmapUtils shared by the whole app, so images are loaded and cached in one place.
 */
public class BitmapHelper {
    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmapUtils(Context context) {
        // Created on the first call with the application context, so no activity is held. This is
        // not synchronized.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return bitmapUtils;
    }
}
