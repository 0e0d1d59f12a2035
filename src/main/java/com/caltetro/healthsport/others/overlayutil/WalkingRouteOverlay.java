/*
 * Draws a walking route through OverlayManager.addRoute, and differs from the other route overlays
 * only in its semi-transparent line color.
 */
package com.caltetro.healthsport.others.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * 步行路线图层
 */
public class WalkingRouteOverlay extends OverlayManager {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        addRoute(line, 0xCC3385FF);
    }
}
