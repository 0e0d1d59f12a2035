package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.common.util.SystemUtils;

import java.util.List;

/**
 * Helpers for drawing a running route on a Baidu map and for computing calories.
 */
public class GpsUtils {

    /**
     * Calorie factors per minute for the speed bands under 8, under 12, and 12 or more.
     */
    public static final double K_CAL_8 = 0.1355;
    public static final double K_CAL_12 = 0.1797;
    public static final double K_CAL_15 = 0.1875;


    /**
     * 根据 速度 返回 线路的颜色
     * @param speed 速度
     * @return 对应的颜色的ID
     */
    public static int getColorBySpeed(double speed){
        // Speeds fall into bands two units wide, starting below 3; anything 13 or faster gets the
        // common colour.
        if (speed < 3) {
            return R.color.speed_color_3;
        } else if (speed < 5) {
            return R.color.speed_color_5;
        } else if (speed < 7) {
            return R.color.speed_color_7;
        } else if (speed < 9) {
            return R.color.speed_color_9;
        } else if (speed < 11) {
            return R.color.speed_color_11;
        } else if (speed < 13) {
            return R.color.speed_color_13;
        } else {
            return R.color.speed_color_common;
        }
    }

    /**
     * 画线
     * @param mapView 图层
     * @param points 点
     * @param speed 速度
     */
    public static void drawLine(MapView mapView, List points, double speed){
        // When points is null nothing is drawn. Baidu polylines also need at least two points.
        if (points != null) {
            // The line width is 4dp converted to pixels, so it looks the same on any screen
            // density.
            PolylineOptions polylineOptions = new PolylineOptions().color(
                    mapView.getContext().getResources().getColor(GpsUtils.getColorBySpeed(speed))
            ).points(points).width(
                    SystemUtils.dp2px(mapView.getContext(), 4));
            mapView.getMap().addOverlay(polylineOptions);
        }
    }

    /**
     * 计算显示全路径图的比例尺
     * @param maxLat  最大纬度
     * @param maxLng  最大经度
     * @param minLat  最小纬度
     * @param minLng  最小经度
     * @return 对应的比例尺
     */
    public static int getZoomLevel(double maxLat, double maxLng, double minLat, double minLng){
        // Map scales in metres, in ascending order; the first one longer than the diagonal sets
        // the zoom.
        int[] SCALES = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        int zoomLevel = 5;
        LatLng p1 = new LatLng(maxLat, maxLng);
        LatLng p2 = new LatLng(minLat, minLng);
        // Distance in metres between the two corners of the bounding box.
        double distance = DistanceUtil.getDistance(p1, p2);
        for (int i=0; i< SCALES.length; i++){
            if((SCALES[i] - distance) > 0){
                // The map level whose scale is SCALES[i]: index 0 (50 m) is level 18. Example: a
                // 1500 m diagonal first fits 2000 at index 5, which gives 13.
                zoomLevel = 18-i;
                break;
            }
        }
        // When the diagonal is 2000000 m or more, the default of 5 is kept.
        return zoomLevel;
    }

    /**
     * 计算中点
     * @param maxLat  最大纬度
     * @param maxLng  最大经度
     * @param minLat  最小纬度
     * @param minLng  最小经度
     * @return 对应中点状态
     */
    public static LatLng getCenter(double maxLat, double maxLng, double minLat, double minLng){
        // A plain average of latitude and longitude; it is not correct for boxes that cross the
        // 180° meridian.
        return new LatLng((maxLat + minLat)/2, (maxLng + minLng)/2);
    }

    /**
     * 获取带有编号的标记图
     * @param context 上下文
     * @param isBlue 背景色
     * @param count 编号
     * @return 对应的标记图
     */
    public static BitmapDescriptor getMarkerBg(Context context, boolean isBlue, int count){
        TextView textview = new TextView(context);
        textview.setText(count + "");
        final float scale = context.getResources().getDisplayMetrics().density;
        // 24dp converted to pixels and rounded; for example, density 3 gives 72.
        int size = (int)(24 * scale + 0.5f);
        textview.setWidth(size);
        textview.setHeight(size);
        textview.setGravity(Gravity.CENTER);
        //设置背景颜色 为蓝色
        if(isBlue)
            textview.setBackgroundResource(R.drawable.gps_marked_point_bg);
        else
            textview.setBackgroundResource(R.drawable.gps_unmark_point_bg);

        // The view is rendered into a bitmap here, so later changes to the TextView have no
        // effect.
        return BitmapDescriptorFactory.fromView(textview);
    }


    /**
     * 计算卡路里
     * @param time 时间
     * @param avgSpeed 速度
     * @return 消耗的卡路里
     */
    public static double CaculateCaloli(int time, double avgSpeed){
        // time is multiplied by 60 before the factor is applied. For example, 30 at speed 10 gives
        // 30*60*0.1797 = 323.46.
        if (avgSpeed < 8){
            return time * 60 * K_CAL_8;
        }else if (avgSpeed < 12){
            return time * 60 * K_CAL_12;
        }else {
            return time * 60 * K_CAL_15;
        }
    }

}
