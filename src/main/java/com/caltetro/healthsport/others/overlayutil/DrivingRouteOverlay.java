/*
 * Draws a driving route on a Baidu map through OverlayManager.addRoute, with a semi-transparent
 * line that matches the start marker's color.
 */
package com.caltetro.healthsport.others.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends OverlayManager {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        addRoute(line, 0xCC2EB85C);
    }
}
