/*
 * Shows a target place, passed in through the starting Intent, on a Baidu map and lets the user
 * open Baidu Map route planning from their own position to that place. onCreate reads the target
 * coordinates first, then builds the views and centres the map on the target, then starts a
 * location client. The first GPS or network fix is stored in mLat and mLng and stops the client.
 * It also replaces the main button's wait message with a toggle that slides the walk, bus and car
 * buttons in or out. Each of those buttons plans a route from the stored fix to the target and
 * then hides the menu.
 */
package com.caltetro.healthsport.anymodules.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.others.overlayutil.DrivingRouteOverlay;
import com.caltetro.healthsport.others.overlayutil.TransitRouteOverlay;
import com.caltetro.healthsport.others.overlayutil.WalkingRouteOverlay;

public class MapActivity extends BaseActivity implements View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    // 定位结果监听
    private MyLocationListenner myListener = new MyLocationListenner();
    //	主按钮与三个路线按钮
    private FloatingActionButton floatingActionButton;
    private FloatingActionButton fb_walk;
    private FloatingActionButton fb_bus;
    private FloatingActionButton fb_car;
    BaiduMapRoutePlan mSearch;
    /**
     * The user's own position, set only by the first accepted location fix; both are null until
     * then.
     */
    private Double mLat;
    private Double mLng;
    /**
     * Target coordinates from the Intent extras, used to place the map marker, to centre the map
     * and as the route end point.
     */
    private Double lat;
    private Double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2);
        // getdata must run before initview, because initview reads lat and lng to place the marker
        // and centre the map.
        getdata();
        initview();
        startGetLocation();


    }

    /**
     * Missing coordinate extras fall back to 0.0, so the map then centres on latitude 0, longitude
     * 0; the poi extra is shown in tvPoi as it arrives.
     */
    private void getdata() {
        Intent intent = getIntent();
        Double lat = intent.getDoubleExtra("lat", 0.0);
        Double lng = intent.getDoubleExtra("lng", 0.0);
        String poi = intent.getStringExtra("poi");
        TextView tv = (TextView) findViewById(R.id.tvPoi);
        tv.setText(poi);
        this.lat = lat;
        this.lng = lng;

    }

    private void initview() {
        inittitle("位置信息");
        mSearch = new BaiduMapRoutePlan();
        floatingActionButton = (FloatingActionButton) findViewById(R.id.action_button);
        // Until a location fix arrives, the main button only shows a wait message;
        // MyLocationListenner later swaps in the menu toggle.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("请稍后再试，系统正在获取您的定位信息");
            }
        });
        fb_walk = (FloatingActionButton) findViewById(R.id.action_button_walk);
        fb_walk.setOnClickListener(this);
        fb_bus = (FloatingActionButton) findViewById(R.id.action_button_bus);
        fb_bus.setOnClickListener(this);
        fb_car = (FloatingActionButton) findViewById(R.id.action_button_car);
        fb_car.setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.mMapView);
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//普通模式 可根据需要调整
        //显示目标位置
        mBaiduMap.setMyLocationEnabled(true);//开启定位图层
        // The location layer is fed the target coordinates rather than the device position, so the
        // location marker sits on the destination.
        MyLocationData locData = new MyLocationData.Builder().latitude(lat).longitude(lng).build();
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.animateMapStatus(getMapStatus(new LatLng(lat, lng)));
        RoutePlanSearch.newInstance().setOnGetRoutePlanResultListener(new RoutePlanListener());
    }

    public void startGetLocation() {
        mLocationClient = new LocationClient(context); // 创建LocationClient
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();//设置定位参数
        // The listener and options are attached before start so that the first result is delivered
        // to myListener with these settings.
        mLocationClient.start(); // 开始定位
    }

//    设置定位参数
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        // bd09ll is Baidu's latitude/longitude system, the one the map uses, so a fix can go
        // straight into a LatLng without conversion.
        option.setCoorType("bd09ll");//返回的定位结果坐标系
        int span = 1000;
        // Requests repeat every 1000 ms until the listener stops the client after its first
        // accepted fix.
        option.setScanSpan(span);//定位请求间隔（毫秒）
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onClick(View v) {
        // Each route button opens Baidu route planning for its own mode with the same start and
        // end points, then slides the menu out.
        switch (v.getId()) {
            //调用百度地图进行路线规划
            case R.id.action_button_walk:
                BaiduMapRoutePlan.openBaiduMapWalkingRoute(getPlanOption(), this);
                menuAnimationOut();
                break;
            case R.id.action_button_bus:
                BaiduMapRoutePlan.openBaiduMapTransitRoute(getPlanOption(), this);
                menuAnimationOut();
                break;
            case R.id.action_button_car:
                BaiduMapRoutePlan.openBaiduMapDrivingRoute(getPlanOption(), this);
                menuAnimationOut();
                break;
        }
    }

//    以指定坐标为中心，缩放级别18
    private MapStatusUpdate getMapStatus(LatLng mLatLng){
        return MapStatusUpdateFactory.newLatLngZoom(mLatLng,18.0f);
    }

    /**
     * Call this only after a fix has set mLat and mLng, because both are unboxed here. The toggle
     * that reveals the route buttons is installed only after the fix.
     */
    private RouteParaOption getPlanOption(){
        RouteParaOption routeParaOption=new RouteParaOption();
        routeParaOption.startPoint(new LatLng(mLat,mLng));//起点设置
        routeParaOption.endPoint(new LatLng(lat,lng));//终点设置
        return routeParaOption;
    }

    /**
     * Each callback wraps the first route line of its result in an overlay bound to mBaiduMap;
     * get(0) assumes the result holds at least one line. Biking results are ignored.
     */
    class RoutePlanListener implements OnGetRoutePlanResultListener {

        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
            WalkingRouteOverlay walkingRouteOverlay = new WalkingRouteOverlay(mBaiduMap);
            walkingRouteOverlay.setData(walkingRouteResult.getRouteLines().get(0));
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            TransitRouteOverlay transitRouteOverlay = new TransitRouteOverlay(mBaiduMap);
            transitRouteOverlay.setData(transitRouteResult.getRouteLines().get(0));
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);
            drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    }

    /**
     * Null results are ignored. Only location types 61 and 161 are accepted, and those are the
     * only cases that store a position.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            } else if (location.getLocType() != 65 && (location.getLocType() == 61 || location.getLocType() == 161)) {
                // 61: GPS定位结果，161: 网络定位结果，65: 缓存结果
                mLat = location.getLatitude();
                mLng = location.getLongitude();
                // Stopping after the first accepted fix means every later route request uses that
                // first position.
                mLocationClient.stop();
                floatingActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fb_bus visibility stands for all three route buttons, because
                        // menuAnimationIn and menuAnimationOut always show and hide them together.
                        if (fb_bus.getVisibility() == View.VISIBLE) menuAnimationOut();
                        else menuAnimationIn();
                    }
                });
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client was started in onCreate, so location updates are detached and stopped here.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        mMapView.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause events forwarded to it to manage its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

//    路线按钮的进场动画
    private void menuAnimationIn() {
        // One Animation instance drives all three buttons. Visibility is set at once, so the
        // buttons are visible while they slide in.
        Animation inAnimation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.right_in);
        fb_walk.startAnimation(inAnimation);
        fb_car.startAnimation(inAnimation);
        fb_bus.startAnimation(inAnimation);
        fb_walk.setVisibility(View.VISIBLE);
        fb_bus.setVisibility(View.VISIBLE);
        fb_car.setVisibility(View.VISIBLE);
    }

    private void menuAnimationOut() {
        // inAnimation here is loaded from right_out and is shared by all three buttons.
        Animation inAnimation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.right_out);
        fb_walk.startAnimation(inAnimation);
        fb_car.startAnimation(inAnimation);
        fb_bus.startAnimation(inAnimation);

        // The listener is attached right after start and before the animation ends, so
        // onAnimationEnd still fires. The buttons stay VISIBLE during the slide and become GONE
        // only when it finishes, so a toggle tap during the slide finds them visible and slides
        // them out again.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fb_walk.setVisibility(View.GONE);
                fb_bus.setVisibility(View.GONE);
                fb_car.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

}
