/* Stand-in for the Umeng share SDK (not served by any registry): third-party sign-in, signed out unless set. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * No platform app is signed in here, so sign-in answers onCancel, unless setUser gave the
 * platform a signed-in user; then onComplete gets a copy of that user's data. Answers come on the
 * main thread.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, Map<String, String>> users = new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Signs a user in on a platform (data as the platform would report it); null signs out. */
    public void setUser(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            users.remove(platform);
        } else {
            users.put(platform, new HashMap<String, String>(data));
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    /** No platform app was opened, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        final Map<String, String> user = users.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, new HashMap<String, String>(user));
                }
            }
        });
    }
}
