/* Stand-in for the Umeng share SDK (not served by any registry): a shared image (resource, URL or file). */
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** Nothing is sent to a platform here, so the image source is not kept. */
public class UMImage implements UMediaObject {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }
}
