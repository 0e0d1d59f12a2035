/* Stand-in for the Umeng share SDK (not served by any registry): text, title, image and link of a share. */
package com.umeng.socialize.media;

/** Nothing is sent to a platform here, so the parts are not kept. */
public class BaseShareContent implements UMediaObject {

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
    }

    public void setShareImage(UMImage shareImage) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
