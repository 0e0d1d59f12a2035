/*
 * Draws a route on a Baidu map as one straight polyline from its starting node to its terminal
 * node, with a circular marker at each end. Subclasses only pick the line color. Nothing here
 * removes overlays, so each addRoute call adds three more overlays to the map passed to the
 * constructor.
 */
package com.caltetro.healthsport.others.overlayutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的公共部分：把一条路线画到地图上（起点到终点的连线，起点绿色、终点红色标记）
 */
public class OverlayManager {
    private static final int DOT_SIZE = 36;
    private static final int LINE_WIDTH = 10;

    protected final BaiduMap mBaiduMap;

    public OverlayManager(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    /**
     * Returns without drawing when the line, either endpoint node or either location is null, so a
     * partial route never leaves a lone marker or half a line.
     */
    protected void addRoute(RouteLine line, int lineColor) {
        if (line == null || line.getStarting() == null || line.getTerminal() == null) {
            return;
        }
        LatLng start = line.getStarting().getLocation();
        LatLng end = line.getTerminal().getLocation();
        if (start == null || end == null) {
            return;
        }
        // Only the two endpoints are joined, so any intermediate steps of the route are not shown.
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(start);
        points.add(end);
        mBaiduMap.addOverlay(new PolylineOptions().points(points).color(lineColor).width(LINE_WIDTH));
        mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(dot(Color.rgb(0x2e, 0xb8, 0x5c))));
        mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(dot(Color.rgb(0xe8, 0x3b, 0x3b))));
    }

    /**
     * Paints a filled circle of radius 18 into a new 36-pixel square bitmap and wraps it as a
     * marker icon. A fresh bitmap is made on each call.
     */
    private static BitmapDescriptor dot(int color) {
        Bitmap bitmap = Bitmap.createBitmap(DOT_SIZE, DOT_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        new Canvas(bitmap).drawCircle(DOT_SIZE / 2f, DOT_SIZE / 2f, DOT_SIZE / 2f, paint);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
