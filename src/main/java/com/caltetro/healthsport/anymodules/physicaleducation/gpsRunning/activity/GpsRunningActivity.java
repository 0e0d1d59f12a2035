/*
 * Runs a live GPS run. onCreate reads the started run, sets up the map, places the checkpoint
 * markers and then starts the location client and a one-second timer. Each fix goes to
 * RunLocationListener, which extends the map bounds and checks the checkpoints. A fix that is
 * neither the first nor a jump also adds a segment to the distance, draws it and stores it. The
 * timer and the listener share distance and time, and getAvgSpeed reads them for both the live
 * speed and the submitted totals. finishRun stops everything, submits the run and hands the totals
 * and bounds to GpsRunAfterActivity.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.api.GpsSrvClient;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.GpsPointModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.GpsResponseModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunStartModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.utils.GpsUtils;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.StringUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The running screen of a GPS run. It expects the started run ("startModel") from
 * GpsRunBeforeActivity, shows its checkpoints, follows the location fixes, draws and stores each
 * segment (GpsPointModel rows, replayed by GpsRunAfterActivity), marks a checkpoint on the server
 * when the runner comes within 20 m of it, and on finish submits the totals and opens the result
 * screen.
 */
@ContentView(R.layout.activity_gps_running)
public class GpsRunningActivity extends BaseActivity {
    /** Distance in metres within which a checkpoint counts as reached. */
    private static final int MARK_DISTANCE = 20;
    /** A jump this long (metres) between two fixes is taken as noise and not counted. */
    private static final int MAX_JUMP = 100;

    @ViewInject(R.id.mapView)
    private MapView mapView;
    /**
     * Taken from mapView in configMap, which must run before showMarks and before any fix arrives.
     */
    private BaiduMap baiduMap;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvDistance)
    private TextView tvDistance;
    @ViewInject(R.id.tvSpeed)
    private TextView tvSpeed;
    @ViewInject(R.id.btFinish)
    private Button btFinish;

    /**
     * onCreate assumes this extra is present and that its dto and marks are non-null.
     */
    private MorningRunStartModel startModel;
    /**
     * Set to null by stopRun, so the second stopRun from onDestroy after finishRun skips the
     * client.
     */
    private LocationClient locationClient;
    private RunLocationListener locationListener = new RunLocationListener();
    /**
     * Opened in startRun and closed by showResult or onDestroy. It is set to null after closing,
     * so it is closed only once.
     */
    private DbUtils dbUtils;
    /** Markers in the order of the checkpoints. */
    private ArrayList<Marker> markers = new ArrayList<>();
    /** Ids of the checkpoints whose mark request is on its way. */
    private HashSet<Integer> marking = new HashSet<>();

    /**
     * The first fix received. It stays null if no fix came, and then the result screen gets no
     * start or end point.
     */
    private LatLng startPoint;
    /**
     * Moves to every valid fix, even a rejected jump. With fixes A, B 150 m away, then C 10 m from
     * B, the distance grows by 10 m, not 160 m.
     */
    private LatLng lastPoint;
    /**
     * Taken from elapsedRealtime, which is not affected by changes to the wall clock.
     */
    private long lastFixTime;
    /** Metres run so far. */
    private float distance;
    /** Seconds run so far. */
    private int time;
    private boolean hasBounds;
    /**
     * Covers the checkpoints and every fix, so the result map frames both the checkpoints and the
     * track.
     */
    private double maxLat, maxLng, minLat, minLng;
    /**
     * Lets the listener drop fixes delivered after stopRun.
     */
    private boolean running;

    private Handler handler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Time counts ticks, about one per second, not the wall time between start and finish.
            time++;
            tvTime.setText(StringUtil.formatSecond(time));
            tvSpeed.setText(String.format("%.2f", getAvgSpeed()));
            // The tick schedules itself again, and removeCallbacks in stopRun ends the loop.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inittitle("GPS跑步");
        startModel = (MorningRunStartModel) getIntent().getSerializableExtra("startModel");
        configMap();
        // Must run before startRun, because checkMarks reads markers.get(i) for mark i.
        showMarks();
        startRun();
    }

    private void configMap() {
        baiduMap = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * One numbered marker per checkpoint, blue once reached; the map is fitted around them.
     */
    private void showMarks() {
        // Markers are added in the same order as the marks, and checkMarks relies on that index
        // pairing.
        for (MorningRunStartModel.Dto.Mark mark : startModel.getDto().getMarks()) {
            LatLng point = new LatLng(mark.getLatitude(), mark.getLongitude());
            addToBounds(point);
            Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions().position(point)
                    .icon(GpsUtils.getMarkerBg(this, mark.isBingo(), mark.getSorted())));
            markers.add(marker);
        }
        // With no checkpoints the bounds are still unset, so the map is not moved.
        if (hasBounds) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                    GpsUtils.getCenter(maxLat, maxLng, minLat, minLng),
                    GpsUtils.getZoomLevel(maxLat, maxLng, minLat, minLng)));
        }
    }

    private void startRun() {
        dbUtils = DbUtils.create(getApplicationContext());
        // Segments left by a run that was never finished must not show up in this one.
        try {
            // If the delete fails, the error is only logged and the run still starts.
            dbUtils.deleteAll(GpsPointModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // The coordinate type bd09ll matches the map's own coordinates. A scan span of 2000 ms
        // asks for a fix about every two seconds.
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        running = true;
        // The first second is counted one second after the start.
        handler.postDelayed(tick, 1000);
    }

    private void stopRun() {
        running = false;
        // Stopping the timer freezes time at the value that finishRun submits.
        handler.removeCallbacks(tick);
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
    }

    private void addToBounds(LatLng point) {
        if (!hasBounds) {
            // The first point sets both ends of each range. Later points only widen them.
            maxLat = minLat = point.latitude;
            maxLng = minLng = point.longitude;
            hasBounds = true;
        } else {
            maxLat = Math.max(maxLat, point.latitude);
            minLat = Math.min(minLat, point.latitude);
            maxLng = Math.max(maxLng, point.longitude);
            minLng = Math.min(minLng, point.longitude);
        }
    }

    /** Average speed in km/h. */
    private double getAvgSpeed() {
        // For example, 3000 m in 900 s gives 3 km divided by 0.25 h, which is 12 km/h. With a time
        // of 0 the result is 0, which avoids dividing by zero.
        return time > 0 ? (distance / 1000) / (time / 3600.0) : 0;
    }

    private class RunLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (!running || location == null) {
                return;
            }
            // Any fix type other than GPS or network is dropped before it can move the track or
            // mark a checkpoint.
            if (location.getLocType() != BDLocation.TypeGpsLocation
                    && location.getLocType() != BDLocation.TypeNetWorkLocation) {
                return;
            }
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            long now = SystemClock.elapsedRealtime();
            baiduMap.setMyLocationData(new MyLocationData.Builder()
                    .latitude(point.latitude).longitude(point.longitude).build());
            // The first fix only records the start point, since there is no earlier point to make
            // a segment with.
            if (lastPoint == null) {
                startPoint = point;
            } else {
                double d = DistanceUtil.getDistance(lastPoint, point);
                // A distance of 0 skips identical fixes, and the MAX_JUMP limit skips jumps. A
                // skipped fix adds no distance, no line and no stored row.
                if (d > 0 && d < MAX_JUMP) {
                    // For example, 10 m over 2000 ms gives about 0.000556 h, so the speed is 0.01
                    // km divided by that, about 18 km/h.
                    double hours = (now - lastFixTime) / 3600000.0;
                    double speed = hours > 0 ? (d / 1000) / hours : 0;
                    distance += d;
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.add(lastPoint);
                    points.add(point);
                    GpsUtils.drawLine(mapView, points, speed);
                    try {
                        // If the insert fails, the error is only logged. The segment is still
                        // counted and drawn, but the result screen will not have it.
                        dbUtils.replace(new GpsPointModel(lastPoint.latitude, lastPoint.longitude,
                                point.latitude, point.longitude, speed));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    tvDistance.setText(String.format("%.2f", distance / 1000));
                }
            }
            // The map recentres on every valid fix, including skipped jumps.
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
            lastPoint = point;
            lastFixTime = now;
            addToBounds(point);
            checkMarks(point);
        }
    }

    private void checkMarks(LatLng point) {
        ArrayList<MorningRunStartModel.Dto.Mark> marks = startModel.getDto().getMarks();
        for (int i = 0; i < marks.size(); i++) {
            MorningRunStartModel.Dto.Mark mark = marks.get(i);
            // Skips checkpoints already reached and those with a request in flight, so each
            // checkpoint has at most one pending request.
            if (mark.isBingo() || marking.contains(mark.getId())) {
                continue;
            }
            double d = DistanceUtil.getDistance(point, new LatLng(mark.getLatitude(), mark.getLongitude()));
            if (d >= 0 && d < MARK_DISTANCE) {
                markPoint(mark, markers.get(i));
            }
        }
    }

    /**
     * A failed request frees the checkpoint again, so the next fix within reach retries it.
     */
    private void markPoint(final MorningRunStartModel.Dto.Mark mark, final Marker marker) {
        // The id is added before the request and removed in both callbacks.
        marking.add(mark.getId());
        GpsSrvClient.MarkPoint(startModel.getDto().getRecordId() + "", mark.getId() + "", new HttpResult<String>() {
            @Override
            public void onSuccess(String s) {
                marking.remove(mark.getId());
                mark.setBingo(true);
                // Swaps the marker to its reached icon, keeping the checkpoint's sort number.
                marker.setIcon(GpsUtils.getMarkerBg(GpsRunningActivity.this, true, mark.getSorted()));
                showToast("签到点" + mark.getSorted() + "打卡成功");
            }

            @Override
            public void onFailure(String s) {
                marking.remove(mark.getId());
            }
        });
    }

    /**
     * Stops the run and submits it: mileage in km, time in seconds, calories and average speed in
     * km/h. A failed submit leaves the screen open so it can be sent again.
     */
    @OnClick(R.id.btFinish)
    public void finishRun(View v) {
        // Stopping first keeps time and distance fixed while the submit is in flight.
        stopRun();
        // Disabled so the run cannot be submitted twice at once. It is enabled again only on
        // failure.
        btFinish.setEnabled(false);
        final double avgSpeed = getAvgSpeed();
        // Integer division gives whole minutes, so 359 s counts as 5 minutes.
        final double caloli = GpsUtils.CaculateCaloli(time / 60, avgSpeed);
        showProcessDialog("正在提交成绩");
        // Distance is submitted in km here, but passed to the result screen in metres.
        GpsSrvClient.Submit(startModel.getDto().getRecordId() + "", distance / 1000, time, caloli, avgSpeed,
                new HttpResult<GpsResponseModel>() {
                    @Override
                    public void onSuccess(GpsResponseModel response) {
                        waitDialog.cancel();
                        showResult(response, caloli, avgSpeed);
                    }

                    @Override
                    public void onFailure(String s) {
                        waitDialog.cancel();
                        // Tracking stays stopped after a failure, so a second tap submits the same
                        // totals.
                        btFinish.setEnabled(true);
                        showToast(s);
                    }
                });
    }

    private void showResult(GpsResponseModel response, double caloli, double avgSpeed) {
        // Closed before leaving, so onDestroy then finds it null.
        if (dbUtils != null) {
            dbUtils.close();
            dbUtils = null;
        }
        Intent intent = new Intent(this, GpsRunAfterActivity.class);
        intent.putExtra("zoom", GpsUtils.getZoomLevel(maxLat, maxLng, minLat, minLng));
        intent.putExtra("center", (Parcelable) GpsUtils.getCenter(maxLat, maxLng, minLat, minLng));
        // lastPoint is non-null whenever startPoint is, since both are set by the first fix.
        if (startPoint != null) {
            intent.putExtra("startPoint", (Parcelable) startPoint);
            intent.putExtra("endPoint", (Parcelable) lastPoint);
        }
        intent.putExtra("distance", distance);
        intent.putExtra("time", time);
        intent.putExtra("caloli", caloli);
        intent.putExtra("avgSpeed", avgSpeed);
        intent.putExtra("response", response);
        intent.putExtra("gpsmodel", startModel);
        startActivity(intent);
        // The running screen is finished, so back does not return to the ended run.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            // The map view has to be told of each lifecycle step of its activity.
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Also covers leaving without finishing; the null check skips a client that finishRun
        // already stopped.
        stopRun();
        if (dbUtils != null) {
            dbUtils.close();
            dbUtils = null;
        }
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }
}
