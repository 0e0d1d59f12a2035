/* Stand-in for the Baidu map SDK (not served by any registry): something drawn on the map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }

    abstract void draw(Canvas canvas, MapView mapView);
}
