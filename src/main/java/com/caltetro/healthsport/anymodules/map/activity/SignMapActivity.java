/*
 * Runs a timed check-in walk on a Baidu map: the user reaches a list of points in order, and each
 * point is confirmed with the server. initMap starts a LocationClient that sends a fix every 5 s
 * to MyLocationListenner. The first usable fix loads the points through SignUtil.loadMarkers and
 * starts a 3-2-1-GO countdown on handler0. When the countdown ends, handler takes over and runs a
 * 30-minute limit. After the points load, each fix extends the drawn track and calls sign when the
 * user is within DISTANCE of the next point. The run ends when every point is signed, when time
 * runs out, or when the user confirms the back-key dialog.
 */
package com.caltetro.healthsport.anymodules.map.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.event.detail.activity.RankListActivity;
import com.caltetro.healthsport.anymodules.map.model.SignPointModel;
import com.caltetro.healthsport.anymodules.map.server.SignUtil;
import com.caltetro.healthsport.anymodules.map.view.PopInfoView;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both Handlers are created with the no-argument constructor while the activity is constructed, so
 * the Timer threads only post messages and all view updates run on the thread that built the
 * activity.
 */
public class SignMapActivity extends BaseActivity {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private MoveListener moveListener = new MoveListener();
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 定位SDK的核心类
     */
    private LocationClient mLocationClient;
    /**
     * The list order is the visiting order, and the marker labels are index + 1. The loaded list
     * replaces this initial empty one.
     */
    private ArrayList<SignPointModel> signPointModels = new ArrayList<>();
    private TextView timeView;
    private String city;
    /**
     * Becomes true only in the load callback. Until then every fix takes the loading branch of
     * MyLocationListenner.
     */
    private boolean located = false;
    /**
     * Blocks a second load request while one is in flight. It is reset on failure so that the next
     * fix retries.
     */
    private boolean loadingPoints = false;
    private String activityId;
    /**
     * Used once: the first fix after the points load draws no segment and does not move the
     * camera.
     */
    private boolean isFirstLocate = true;
    private ToggleButton toggleButton;
    private TextView tvLocating, tvTime;
    private RelativeLayout rlLocating;
    /**
     * Check-in radius in metres. It matches the radius(20) of each drawn circle, so entering a
     * circle counts as arriving.
     */
    private static final int DISTANCE = 20;
    /**
     * Last accepted position. It is written by both listeners and read by setZoom to keep the user
     * inside the initial view.
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_map);
        initview();
    }

    private void initview() {
        inittitle("活动打卡");
        rlLocating = (RelativeLayout) findViewById(R.id.rlLocating);
        FloatingActionButton faTips = (FloatingActionButton) findViewById(R.id.faTips);
        faTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("帮助");
                builder.setMessage("开启定位后请按照标记依次到达签到点，当签到点颜色变绿则表示该点签到成功！完成所有签到点表示本次任务完成");
                builder.setPositiveButton("知道了", null);
                builder.show();
            }
        });
        timeView = (TextView) findViewById(R.id.timeview);
        tvLocating = (TextView) findViewById(R.id.tvLocating);
        tvTime = (TextView) findViewById(R.id.tvTime);
        mMapView = (MapView) findViewById(R.id.mMapView);
        toggleButton = (ToggleButton) findViewById(R.id.btTag);
        // Checking the toggle pauses location updates and unchecking resumes them. mLocationClient
        // exists by then because initMap runs at the end of initview, before any user input.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLocationClient.stop();
                } else {
                    mLocationClient.start();
                }
            }
        });
        initMap();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // Removes the MapView's child at index 1, so this depends on the child order the SDK
        // creates.
        mMapView.removeViewAt(1);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                showInfo(marker);
                return false;
            }
        });
        // Options are applied before start(), so the first request already uses the 5 s interval
        // and the coordinate type.
        mLocationClient = new LocationClient(this);
        setLocationOption();
        mLocationClient.registerLocationListener(myListener);
        mLocationClient.start();
    }

    /**
     * 获取签到点信息
     */
    private void getPoints() {
        // activityId is set here and later reused by sign. sign can only run after this load
        // succeeds.
        activityId = getIntent().getStringExtra("activityId");
        SignUtil.loadMarkers(activityId, new HttpResult<ArrayList<SignPointModel>>() {
            @Override
            public void onSuccess(ArrayList<SignPointModel> PointModels) {
                // The received list becomes the working list, and each item gets its numbered
                // marker and circle before the camera is fitted.
                signPointModels = PointModels;
                for (int i = 0; i < signPointModels.size(); i++) {
                    addCircle(signPointModels.get(i), i + 1);
                }
                setZoom();
                if (signPointModels.size() > 0)
                    showInfo(signPointModels.get(signCount).marker);
                located = true;
            }

            @Override
            public void onFailure(String error) {
                // located stays false, so the loading branch runs on the next fix and requests the
                // points again.
                loadingPoints = false;
                showToast(error);
            }
        });
    }


    /**
     * 添加圆点和覆盖物
     */
    private void addCircle(SignPointModel signPointModel, int count) {
        // fillColor(0xFF) has a zero alpha byte, so only the red outline is visible. The radius is
        // in metres, like DISTANCE.
        final CircleOptions circleOptions = new CircleOptions()
                .fillColor(0xFF)
                .center(signPointModel.latLng)
                .stroke(new Stroke(2, Color.rgb(0xff, 0x0, 0x33))).radius(20);
        TextView textView = new TextView(this);
        textView.setText(count + "");
        // 获取当前分辨率下每DP的真实数值 分辨率2倍情况下是2 ，3倍是3 等比例缩放就ok了
        float k = getResources().getDisplayMetrics().density;
        // Converts 24 dp to pixels with rounding. For example, at density 3 it gives 24 × 3 + 0.5
        // = 72.5, which truncates to 72 px.
        textView.setWidth((int) (24.0f * k + 0.5f));
        textView.setHeight((int) (24.0f * k + 0.5f));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.shape_round_red);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(textView);
        // The marker and circle are kept on the model, so sign can later recolour them in place.
        // isSign starts false for every loaded point.
        OverlayOptions ooA = new MarkerOptions().position(signPointModel.latLng).icon(bitmapDescriptor).draggable(true);
        signPointModel.marker = (Marker) (mBaiduMap.addOverlay(ooA));
        signPointModel.overlay = (Circle) mBaiduMap.addOverlay(circleOptions);
        signPointModel.isSign = false;
    }

    /**
     * Green twin of the marker built in addCircle. sign passes the incremented signCount, which
     * equals the point's label because points are signed in order.
     */
    private BitmapDescriptor setMarkerbg(int count) {
        TextView textView = new TextView(this);
        textView.setText(count + "");
        // 获取当前分辨率下每DP的真实数值 分辨率2倍情况下是2 ，3倍是3 等比例缩放就ok了
        float k = getResources().getDisplayMetrics().density;
        textView.setWidth((int) (24.0f * k + 0.5f));
        textView.setHeight((int) (24.0f * k + 0.5f));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.shape_round_green);
        return BitmapDescriptorFactory.fromView(textView);
    }

    /**
     * 根据点列表连成线段画线
     */
    private void drawLine(List points) {
        // Each call adds a separate red polyline overlay, so the walked track is built from many
        // two-point segments.
        PolylineOptions ooPolyline = new PolylineOptions().color(getResources().getColor(R.color.red)).points(points).width(10);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * 显示info
     */
    private void showInfo(Marker marker) {
        LatLng markerpoint = marker.getPosition();
        PopInfoView popInfoView = new PopInfoView(this);
        // Looks for the model whose latLng is the marker's position and shows its message. When
        // nothing matches, setdata is not called.
        for (SignPointModel signPointModel : signPointModels) {
            if (markerpoint == signPointModel.latLng) {
                popInfoView.setdata(signPointModel.message);
                break;
            }
        }
        // The window is anchored at the marker with a vertical offset of -30 dp.
        InfoWindow infoWindow = new InfoWindow(popInfoView, markerpoint, SystemUtils.dipToPixel(this, -30));
        mBaiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 设置定位参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        // bd09ll results are in the same coordinate system the map overlays use, so fixes and
        // point positions can be compared directly.
        option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
        int span = 5000;
        option.setScanSpan(span);// 设置发起定位请求的间隔
        option.setOpenGps(true);// 设置使用gps
        // Allows simulated GPS positions to be reported as fixes.
        option.setEnableSimulateGps(true);
        option.setLocationNotify(true);
        mLocationClient.setLocOption(option);
    }


    /**
     * 定位到指定点
     */
    private void showlocate(BDLocation location) {
        // Places the location dot and animates to zoom 16 centred on the fix.
        MyLocationData locData = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 移动到指定点
     */
    private void showmove(BDLocation location) {
        // Same as showlocate, but keeps the current zoom and only pans.
        MyLocationData locData = new MyLocationData.Builder().latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * Fits the camera to the bounding box of all points plus the last known position. An empty
     * list falls back to a fixed wide view at zoom 5.
     */
    private void setZoom() {
        if (signPointModels.size() > 0) {
            SignPointModel signPointModel = signPointModels.get(0);
            double maxlon = signPointModel.longitude;
            double minlon = signPointModel.longitude;
            double maxlat = signPointModel.latitude;
            double minlat = signPointModel.latitude;
            for (int i = 0; i < signPointModels.size(); i++) {
                SignPointModel res = signPointModels.get(i);
                if (res.longitude > maxlon) {
                    maxlon = res.longitude;
                }
                if (res.longitude < minlon) {
                    minlon = res.longitude;
                }
                if (res.latitude > maxlat) {
                    maxlat = res.latitude;
                }
                if (res.latitude < minlat) {
                    minlat = res.latitude;
                }
            }
            // Widening the box with the user's own coordinates keeps their location dot on screen
            // together with the route.
            if (longitude > maxlon) {
                maxlon = longitude;
            }
            if (longitude < minlon) {
                minlon = longitude;
            }
            if (latitude > maxlat) {
                maxlat = latitude;
            }
            if (latitude < minlat) {
                minlat = latitude;
            }
            // The centre is the plain midpoint of the box. For example, longitudes 116.30 and
            // 116.40 give 116.35.
            double cenjingdu = (maxlon + minlon) / 2;
            double cenweidu = (maxlat + minlat) / 2;
            int zoom = getZoom(maxlon, minlon, maxlat, minlat);
            LatLng llA = new LatLng(cenweidu, cenjingdu);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA, zoom);
            mBaiduMap.animateMapStatus(u);
        } else {
            LatLng llA = new LatLng(35.563611, 103.388611);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA, 5);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * Picks a zoom level from the diagonal length of the box. It finds the first table entry
     * larger than the distance in metres and returns 21 - i. For example, 750 m first fits 1000 at
     * i = 4, so the zoom is 17. A zero distance gives 21.
     */
    private int getZoom(double maxlon, double minlon, double maxlat, double minlat) {
        int zoom[] = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        double cha = 0;
        int result = 0;
        boolean shangbiao = false;
        LatLng llA = new LatLng(maxlat, maxlon);
        LatLng llB = new LatLng(minlat, minlon);
        double distance = DistanceUtil.getDistance(llA, llB);
        for (int i = 0; i < zoom.length; i++) {
            cha = zoom[i] - distance;
            if (cha > 0) {
                result = 18 - i + 3;
                shangbiao = true;
                break;
            }
        }
        // A diagonal of 2,000,000 m or more matches no entry and gets the wide zoom 5.
        if (shangbiao == false) {
            //未找到合适级别
            result = 5;
        }
        return result;
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            // 只处理GPS定位和网络定位结果
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation) {
                return;
            }

            // located turns true only when the point list has loaded, so until then each fix takes
            // the else branch, which starts the countdown timer once and loads the points unless a
            // load is already running.
            if (located) {
                // point1 is the previous accepted fix and point2 is the new one.
                LatLng point1 = new LatLng(latitude, longitude);
                double lat = location.getLatitude();
                double lgon = location.getLongitude();
                LatLng point2 = new LatLng(lat, lgon);
                List<LatLng> points = new ArrayList<>();
                double distance0 = DistanceUtil.getDistance(point1, point2);
                // Jumps of 100 m or more are not drawn, and the camera does not follow them. The
                // new position is still stored below, so the next segment starts from it.
                if (distance0 < 100) {
                    points.add(point1);
                    points.add(point2);
                    if (isFirstLocate) {
                        isFirstLocate = false;
                    } else {
                        drawLine(points);//连线
                        showmove(location);//移动
                    }
                }
                latitude = lat;
                longitude = lgon;
                points.clear();

                // Only the point at index signCount is tested, which enforces the order. The upper
                // bound keeps fixes after the last check-in from indexing past the list.
                if (signCount < signPointModels.size()) {
                    SignPointModel signPointModel = signPointModels.get(signCount);
                    double distace = DistanceUtil.getDistance(point2, signPointModel.latLng);
                    // isSign stays false until the server confirms. A fix arriving 5 s later can
                    // therefore call sign again while a request is pending, and sign's callback
                    // ignores the duplicate.
                    if (distace >= 0 && distace < DISTANCE && !signPointModel.isSign) {
                        sign(signPointModel);
                    }
                }
            } else {
                // Stores this fix so setZoom can include it and the first drawn segment can start
                // from it.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                showmove(location);
                // city is only stored here and is not read anywhere else in this activity.
                city = location.getAddress().city;
                tvLocating.setVisibility(View.GONE);
                tvTime.setVisibility(View.VISIBLE);
                if (!loadingPoints) {
                    loadingPoints = true;
                    getPoints();
                }
                // 创建倒计时任务
                if (timer0 == null) {
                    timerTask0 = new TimerTask() {
                        @Override
                        public void run() {
                            handler0.sendEmptyMessage(1102);
                        }
                    };
                    timer0 = new Timer();
                    timer0.schedule(timerTask0, 0, 1000);
                }
            }
        }
    }

    Timer timer0;
    TimerTask timerTask0;
    Marker marker;
    BitmapDescriptor bitmapDescriptor;
    int count = 3;
    /**
     * Counts down on timer0 ticks one second apart: it shows 3, 2, 1, then GO!, and on the fifth
     * tick (count = -1) hides the locating panel and hands over to the 30-minute timer.
     */
    Handler handler0 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1102:
                    if (count < 0) {
                        rlLocating.setVisibility(View.GONE);
                        timer0.cancel();
                        timerTask0.cancel();
                        // The 30-minute timer starts with a zero delay, so its first tick
                        // immediately turns 30:00 into 29:59.
                        timer = new Timer();
                        timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(2222);
                            }
                        };
                        timer.schedule(timerTask, 0, 1000);
                        return;
                    }
                    if (count == 0) {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText("GO!");
                    } else {
                        tvTime.setVisibility(View.VISIBLE);
                        tvTime.setText(count + "");
                    }
                    count--;
                    break;
            }
        }
    };

    /**
     * Alternative listener that only extends the track, with a 200 m jump limit, and checks
     * proximity. It does not move the camera or skip the first segment. Only myListener is
     * registered or unregistered in this activity.
     */
    private class MoveListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                LatLng point1 = new LatLng(latitude, longitude);
                double lat = bdLocation.getLatitude();
                double lgon = bdLocation.getLongitude();
                LatLng point2 = new LatLng(lat, lgon);
                List<LatLng> points = new ArrayList<>();
                double distance0 = DistanceUtil.getDistance(point1, point2);
                if (distance0 < 200) {
                    points.add(point1);
                    points.add(point2);
                    drawLine(points);
                }
                latitude = lat;
                longitude = lgon;
                points.clear();

                if (signCount < signPointModels.size()) {
                    SignPointModel signPointModel = signPointModels.get(signCount);
                    double distace = DistanceUtil.getDistance(point2, signPointModel.latLng);
                    if (distace >= 0 && distace < DISTANCE && !signPointModel.isSign) {
                        sign(signPointModel);
                    }
                }
            }
        }
    }

    /**
     * Index of the next point to reach, and also the number of confirmed check-ins. Both listeners
     * read it and only sign's success callback advances it.
     */
    private int signCount = 0;
    /**
     * 签到
     */
    private void sign(final SignPointModel signPointModel) {
        SignUtil.sign(activityId, signPointModel, new HttpResult<String>() {
            @Override
            public void onSuccess(String s) {
                // Guards against a second success callback for the same point, which would
                // otherwise increment signCount twice and skip a point.
                if (signPointModel.isSign) {
                    return;
                }
                signCount++;
                showToast("签到成功");
                signPointModel.isSign = true;
                signPointModel.overlay.setStroke(new Stroke(2, getResources().getColor(R.color.futures_green)));
                signPointModel.marker.setIcon(setMarkerbg(signCount));
                // Completion is decided by counting isSign flags rather than by signCount. On
                // completion, location updates and the 30-minute timer stop, and the dialog leads
                // to the rank list for the same activityId.
                if (getSignCount() == signPointModels.size()) {
                    mLocationClient.stop();
                    toggleButton.setVisibility(View.GONE);
                    timerTask.cancel();
                    timer.cancel();
                    showToast("签到完成");
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("恭喜！");
                    builder.setMessage("好棒！您已完成所有签到点，快去英雄榜看看吧！");
                    builder.setPositiveButton("点击分享", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mActivity, RankListActivity.class);
                            intent.putExtra("activityId", activityId);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else {
                    // signCount was already incremented, so this opens the next point's window.
                    showInfo(signPointModels.get(signCount).marker);
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed check-in only logs. The point stays unsigned, and the next fix inside
                // the radius tries again.
                showLog(getClass().toString(), error);
            }
        });
    }

    /**
     * Counts the points whose isSign is true by a full scan of the list.
     */
    private int getSignCount() {
        int count = 0;
        for (int i = 0; i < signPointModels.size(); i++) {
            if (signPointModels.get(i).isSign) {
                count++;
            }
        }
        return count;
    }

    /**
     * Remaining time as minutes and seconds. A start of 30:00 lasts 1800 ticks before the time-out
     * tick.
     */
    int minute = 30;
    int second = 0;
    Timer timer;
    TimerTask timerTask;
    /**
     * Static, so the value is shared by every instance of this activity. While it is true, each
     * tick of the 30-minute timer is ignored and the clock holds still.
     */
    public static boolean submit = false;
    /**
     * Each tick removes one second and formats mm:ss with zero padding. For example, 10:00 becomes
     * 09:59 through the second == 0 branch, and 00:01 becomes 00:00. The tick after 00:00 reaches
     * second <= 0 with minute 0 and times out.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!submit)
                if (minute == 0) {
                    // On time-out, location updates stop and the timer is cancelled and cleared.
                    // Closing the dialog finishes the activity.
                    if (second <= 0) {
                        timeView.setText("超时 !");
                        toggleButton.setVisibility(View.GONE);
                        mLocationClient.stop();
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("超时");
                        builder.setMessage("任务失败，超过系统设定时间");
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask = null;
                        }
                    } else {
                        second--;
                        if (second >= 10) {
                            timeView.setText("0" + minute + ":" + second);
                        } else {
                            timeView.setText("0" + minute + ":0" + second);
                        }
                    }
                } else {
                    // Borrowing a minute: seconds wrap to 59 and minutes drop by one, so 10:00
                    // shows 09:59.
                    if (second == 0) {
                        second = 59;
                        minute--;
                        if (minute >= 10) {
                            timeView.setText(minute + ":" + second);
                        } else {
                            timeView.setText("0" + minute + ":" + second);
                        }
                    } else {
                        second--;
                        if (second >= 10) {
                            if (minute >= 10) {
                                timeView.setText(minute + ":" + second);
                            } else {
                                timeView.setText("0" + minute + ":" + second);
                            }

                        } else {
                            if (minute >= 10) {
                                timeView.setText(minute + ":0" + second);
                            } else {
                                timeView.setText("0" + minute + ":0" + second);
                            }

                        }
                    }
                }

        }
    };

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        // Stops both timers, stops the location client and unregisters its listener, and passes
        // destruction on to the MapView so the map releases its resources.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            timerTask = null;
            timerTask = null;
        }
        if (timer0 != null) {
            timer0.cancel();
            timerTask0.cancel();
            timerTask0 = null;
            timer0 = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true is returned), and the activity closes only if the user
        // confirms in the dialog. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(SignMapActivity.this);
            builder.setTitle("温馨提示");
            builder.setMessage("您正在参加活动是否退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
