/* Stand-in for the Umeng share SDK (not served by any registry): the share panel. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.List;

/**
 * openShare shows a plain dialog titled with the share text and listing the added platforms;
 * picking one only closes it, as nothing is sent anywhere.
 */
public class UMSocialService {
    private String shareContent;

    UMSocialService() {
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** Per-platform media would only matter to a platform, and none is reached here. */
    public void setShareMedia(UMediaObject media) {
    }

    public void openShare(Activity activity, boolean forceLogin) {
        List<SHARE_MEDIA> platforms = UMSsoHandler.getAddedPlatforms();
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = platforms.get(i).name();
        }
        new AlertDialog.Builder(activity)
                .setTitle(shareContent)
                .setItems(names, null)
                .show();
    }
}
