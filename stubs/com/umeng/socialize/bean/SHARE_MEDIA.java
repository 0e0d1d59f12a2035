/* Stand-in for the Umeng share SDK (not served by any registry): the share and sign-in platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
