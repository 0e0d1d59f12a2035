/* Stand-in for the Umeng share SDK (not served by any registry): share content for QQ. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
