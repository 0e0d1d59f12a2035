/* Stand-in for the Baidu map SDK (not served by any registry): route hand-off to an external map app. */
package com.baidu.mapapi.utils.route;

import android.content.Context;

/** Opening another map app is a device feature; here the requests go nowhere. */
public class BaiduMapRoutePlan {

    public static void openBaiduMapDrivingRoute(RouteParaOption option, Context context) {
    }

    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
    }

    public static void openBaiduMapWalkingRoute(RouteParaOption option, Context context) {
    }
}
