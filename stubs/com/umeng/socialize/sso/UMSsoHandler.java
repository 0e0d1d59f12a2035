/* Stand-in for the Umeng share SDK (not served by any registry): a platform added to the share panel. */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class UMSsoHandler {
    private static final Set<SHARE_MEDIA> added = new LinkedHashSet<SHARE_MEDIA>();

    protected abstract SHARE_MEDIA getPlatform();

    public void addToSocialSDK() {
        synchronized (added) {
            added.add(getPlatform());
        }
    }

    /** The platforms added so far, in the order they were first added. */
    public static List<SHARE_MEDIA> getAddedPlatforms() {
        synchronized (added) {
            return new ArrayList<SHARE_MEDIA>(added);
        }
    }
}
