/*
 * Returns a new xUtils HttpUtils client on every call, built with a ten-second timeout and a
 * two-second HTTP cache expiry.
 */
package com.caltetro.healthsport.common.util;

import com.lidroid.xutils.HttpUtils;

public class HttpUtilsHelper {
    public static HttpUtils get() {
        HttpUtils http = new HttpUtils(10 * 1000);
        http.configCurrentHttpCacheExpiry(2 * 1000);
        return http;
    }
}
