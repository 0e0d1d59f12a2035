/* Stand-in for the Umeng share SDK (not served by any registry): hands out share services. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
