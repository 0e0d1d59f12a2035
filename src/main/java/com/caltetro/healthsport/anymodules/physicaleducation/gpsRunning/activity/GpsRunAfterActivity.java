/*
 * Shows the result of a finished GPS run and submits it. The intent extras supply the map centre
 * and zoom, the run figures, the server's verdict and the run's start model. setMap draws every
 * segment stored in the local xUtils database and then clears that table. showData fills in the
 * figures and places one numbered marker per check-in mark. The user may take a photo with the
 * camera app. Submitting snapshots the map, uploads that image plus any photo, then links the
 * returned list to the run's record id and closes the screen on success.
 */
package com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.api.GpsSrvClient;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.GpsPointModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.GpsResponseModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.model.MorningRunStartModel;
import com.caltetro.healthsport.anymodules.physicaleducation.gpsRunning.utils.GpsUtils;
import com.caltetro.healthsport.common.http.CommonInterface;
import com.caltetro.healthsport.common.http.HttpResult;
import com.caltetro.healthsport.common.util.BitmapHelper;
import com.caltetro.healthsport.common.util.FileUtil;
import com.caltetro.healthsport.common.util.StringUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_gps_run_after)
public class GpsRunAfterActivity extends BaseActivity {
    @ViewInject(R.id.mapView)
    private MapView mapView;
    private BaiduMap baiduMap;
    @ViewInject(R.id.tvDistance)
    private TextView tvDistance;
    @ViewInject(R.id.tvSpeed)
    private TextView tvSpeed;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvCaloli)
    private TextView tvCaloli;
    @ViewInject(R.id.imgResult)
    private ImageView imgResult;
    @ViewInject(R.id.tvTips)
    private TextView tvTips;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;
    /**
     * Target file handed to the camera app. It is restored in onCreate from the saved bundle
     * because this activity can be recreated while the camera is in front, and onActivityResult
     * reads its path.
     */
    private File mCurrentPhotoFile;
    private static final int CAMERA_WITH_DATA = 11111;
    @ViewInject(R.id.btSubmit)
    private Button btSubmit;

    private String mapPath;
    /**
     * Stays null until the camera returns RESULT_OK, in which case the upload holds only the map
     * snapshot.
     */
    private String customPhotoPath;
    MorningRunStartModel morningRunStartModel;
    GpsResponseModel gpsResponseModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else runs, so a result delivered after recreation still finds
        // the file path.
        if (savedInstanceState != null && savedInstanceState.getString("mCurrentPhotoFile") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("mCurrentPhotoFile"));
        }
        inittitle("GPS跑步");
        // Must run before setMap, which uses the baiduMap field assigned here.
        configMap();
        setMap();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCurrentPhotoFile != null) {
            outState.putString("mCurrentPhotoFile", mCurrentPhotoFile.getPath());
        }
    }


    private void configMap() {

        baiduMap = mapView.getMap();
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        mapView.removeViewAt(1);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);

    }

    private void setMap() {
        // Falls back to zoom level 15 when the caller sent no zoom extra.
        int zoom = getIntent().getIntExtra("zoom", 15);
        LatLng center = getIntent().getParcelableExtra("center");
        LatLng startPoint = getIntent().getParcelableExtra("startPoint");
        LatLng endPoint = getIntent().getParcelableExtra("endPoint");
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
        // One database handle serves both the read and the delete and is closed after both,
        // whether or not either of them threw.
        DbUtils dbUtils = DbUtils.create(getApplicationContext());
        try {
            List<GpsPointModel> pointModelList = dbUtils.findAll(GpsPointModel.class);
            Log.e("pointdb", pointModelList.toString());
            // Each row is one segment from its last point to its next point. It is drawn on its
            // own so that GpsUtils.drawLine receives that segment's speed.
            for (GpsPointModel pointModel : pointModelList
                    ) {
                List<LatLng> points = new ArrayList<LatLng>();
                LatLng point = new LatLng(pointModel.getLastLat(), pointModel.getLastLng());
                LatLng point1 = new LatLng(pointModel.getNextLat(), pointModel.getNextLng());
                points.add(point);
                points.add(point1);

                GpsUtils.drawLine(mapView, points, pointModel.getSpeed());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs in its own try, so the stored points are cleared even when reading them failed, and
        // the next run starts with an empty table.
        try {
            dbUtils.deleteAll(GpsPointModel.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        dbUtils.close();
        // Called after the route is drawn, so the check-in markers are added on top of the route
        // lines.
        showData();
    }

    private void showData() {
        float distance = getIntent().getFloatExtra("distance", 0);
        int time = getIntent().getIntExtra("time", 0);
        double caloli = getIntent().getDoubleExtra("caloli", 0);
        double avgSpeed = getIntent().getDoubleExtra("avgSpeed", 0);
        // The distance extra is divided by 1000 and shown with two decimals, e.g. 2345.6 becomes
        // "2.35".
        tvDistance.setText(String.format("%.2f", (distance / 1000)));
        tvCaloli.setText(String.format("%.2f", caloli));
        tvTime.setText(StringUtil.formatSecond(time));
        tvSpeed.setText(String.format("%.2f", avgSpeed));
        gpsResponseModel= (GpsResponseModel) getIntent().getSerializableExtra("response");
        morningRunStartModel= (MorningRunStartModel) getIntent().getSerializableExtra("gpsmodel");
        // The server verdict picks the pass or fail icon. Only on failure is the tips text shown,
        // holding the server's message.
        if(gpsResponseModel.isSuccess()){
            tvTips.setVisibility(View.GONE);
            imgResult.setImageResource(R.drawable.icon_hege);
        }else{
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(gpsResponseModel.getMessage());
            imgResult.setImageResource(R.drawable.icon_not_hege);
        }
        // One marker per mark from the start model, drawn in list order.
        for (MorningRunStartModel.Dto.Mark mark : morningRunStartModel.getDto().getMarks()) {
            addPoint(mark);
        }
    }
    private void addPoint(MorningRunStartModel.Dto.Mark mark) {
        TextView t=new TextView(this);
        t.setText(mark.getSorted()+"");
        // Converts 24dp to pixels, and the +0.5 rounds to nearest. For example, with density 2.0
        // the size is 24*2+0.5 = 48.5, which becomes 48 px.
        final float scale = getResources().getDisplayMetrics().density;
        t.setWidth((int) ((24 * scale) + 0.5f));
        t.setHeight((int) ((24 * scale) + 0.5f));
        t.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
        // Marks already reached (bingo) get the marked background, and the rest get the unmarked
        // one.
        if(mark.isBingo()){
            t.setBackgroundResource(R.drawable.gps_marked_point_bg);
        }else{
            t.setBackgroundResource(R.drawable.gps_unmark_point_bg);
        }
        // The TextView is rendered into a bitmap, so the marker icon shows the mark's sort number
        // on its background.
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(t);
        OverlayOptions option = new MarkerOptions().position(new LatLng(mark.getLatitude(), mark.getLongitude())).icon(bd).draggable(true);
        mapView.getMap().addOverlay(option);
    }
    @OnClick(R.id.imgPhoto)
    public void choosePhoto(View v) {
        // Each tap builds a new file name from the current millisecond time, so an earlier photo
        // in the same folder is not overwritten.
        String mFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/";
        mFileName += System.currentTimeMillis() + ".jpg";
        mCurrentPhotoFile = new File(mFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // With EXTRA_OUTPUT the camera writes the image to this file. That is why onActivityResult
        // reads mCurrentPhotoFile rather than the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
        startActivityForResult(intent, CAMERA_WITH_DATA);
    }

    @OnClick(R.id.btSubmit)
    public void submit(View view){
        uploadImage();
    }

    private void uploadImage() {
        showProcessDialog("正在提交成绩");
        // The snapshot arrives asynchronously. The progress dialog opened above is cancelled in
        // every success and failure callback below.
        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // 生成地图的截图
                mapPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hdxm/image/" + DateUtils.formatDateTime(mActivity, System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL) + ".jpg";
                FileUtil.saveBitmapToLocal(bitmap, mapPath);

                // The map snapshot always comes first in the list, followed by the custom photo if
                // one was taken.
                ArrayList<String> images=new ArrayList<>();
                if(mapPath!=null){
                    images.add(mapPath);
                }
                if(customPhotoPath!=null){
                    images.add(customPhotoPath);
                }
                // Works in two stages: first the image files are uploaded, then the returned list
                // is sent to the server with the record id as strings.toString(), an ArrayList's
                // bracketed form such as "[a, b]".
                CommonInterface.uploadGpsImages(images, new HttpResult<ArrayList<String>>() {
                    @Override
                    public void onSuccess(ArrayList<String> strings) {
                        GpsSrvClient.uploadImages(morningRunStartModel.getDto().getRecordId() + "", strings.toString(), new HttpResult<String>() {
                            @Override
                            public void onSuccess(String s) {
                                waitDialog.cancel();
                                showToast("保存成功");
                                // Only a fully successful second stage closes the screen. Either
                                // failure only shows a toast, so the user can press submit again.
                                finish();
                            }

                            @Override
                            public void onFailure(String s) {
                                waitDialog.cancel();
                                showToast(s);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String s) {
                        waitDialog.cancel();
                        showToast("上传图片失败" + s);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves customPhotoPath unchanged, so any earlier photo stays
        // selected.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CAMERA_WITH_DATA:
                    if (resultCode == RESULT_OK) {
                        // Taken from mCurrentPhotoFile, which was chosen before the camera
                        // started. This is why that file survives recreation through the saved
                        // bundle.
                        customPhotoPath = mCurrentPhotoFile.getPath();
                        BitmapHelper.getBitmapUtils(getApplicationContext()).display(imgPhoto, customPhotoPath);
                    }
                    break;

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its host's lifecycle forwarded to it. The null checks skip forwarding when
        // view injection left the field unset.
        if (mapView != null) {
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
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }

    }

}
