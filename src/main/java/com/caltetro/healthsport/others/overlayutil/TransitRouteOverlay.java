/*
 * Draws a public transit route through OverlayManager.addRoute, and differs from the other route
 * overlays only in its semi-transparent line color.
 */
package com.caltetro.healthsport.others.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.TransitRouteLine;

/**
 * 公交路线图层
 */
public class TransitRouteOverlay extends OverlayManager {

    public TransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(TransitRouteLine line) {
        addRoute(line, 0xCCFF8C1A);
    }
}
