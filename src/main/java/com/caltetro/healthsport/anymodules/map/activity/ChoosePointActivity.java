/*
 * Lets the user place up to ten draggable pins on a map as sign-in points, then returns them to
 * the calling screen. onCreate shows a progress dialog, builds the views and starts location; the
 * first location fix centres the map, records the city, dismisses the dialog and reverse-geocodes
 * nearby places into addrInfos. Pins come from the "points" intent extra and from the pin button
 * at the map centre. markerModels holds the pins, count mirrors its size, and currentMarkerModel
 * is the pin that remove and edit act on. The finish button opens a seek-bar dialog and returns
 * the points, the isCheate flag and the required number.
 */
package com.caltetro.healthsport.anymodules.map.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.caltetro.healthsport.R;
import com.caltetro.healthsport.anymodules.common.BaseActivity;
import com.caltetro.healthsport.anymodules.map.model.MarkerModel;
import com.caltetro.healthsport.anymodules.map.model.SignPointModel;
import com.caltetro.healthsport.anymodules.map.view.PopInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *描述：选择签到点
 */
public class ChoosePointActivity extends BaseActivity {

    /**
     * Zoom level that getMapStatus applies to every recentring, whether after a location fix or
     * after picking a search result.
     */
    private static final int ZOOM_LEVEL = 16;

    private LinearLayout  llSearch;
    private LinearLayout rlSearchResult;
    private TextView tvCancel;
    private ListView lvResult;
    /**
     * Backing list shared by both adapters. A reverse-geocode result replaces it with nearby
     * places; a POI search result replaces it only when pagecount is 0.
     */
    private ArrayList<PoiInfo> addrInfos = new ArrayList<PoiInfo>();
    private MyAdapter myAdapter = new MyAdapter();
    /**
     * The adapter that showSearch attaches to lvResult, so it must be notified whenever addrInfos
     * changes.
     */
    private MyAdapter resultAdapter = new MyAdapter();
    private PoiSearch mPoiSearch;
    private BaiduMap mBaiduMap;
    private double latitude, longitude;// 纬度，经度
    /**
     * Mapview 地址搜索相关
     */
    private MapView mMapView;
    private LocationClient mLocationClient;
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * City scope for the keyword search, replaced by the city of the first location fix.
     */
    private String city = "南京";
    private FloatingActionButton faTips;
    private TextView tvPin;
    private TextView tvClear;
    private TextView tvRemove;
    private TextView tvPointCout;
    /**
     * 1 while the switch is checked and 0 otherwise; returned unchanged under the "isCheate"
     * extra.
     */
    private int isCheate = 0;
    /**
     * Number of pins, kept equal to markerModels.size() by addPin, removePin and the clear button;
     * addPin refuses new pins once it reaches 10.
     */
    private int count = 0;
    /**
     * Every marker created by addPin is appended here.
     */
    private ArrayList<Marker> points= new ArrayList<Marker>();
    private ArrayList<LatLng> latLngs = new ArrayList<>();
    /**
     * Pins in the order they were added; this list feeds the result intent and the seek bar range.
     */
    private ArrayList<MarkerModel> markerModels = new ArrayList<MarkerModel>();
    BitmapDescriptor bitmapDescriptor;
    View choosedialog;
    AlertDialog dialog;
    SeekBar seekBar;
    TextView tvSure;
    TextView tvcancel;
    TextView tvMessage;
    /**
     * Pin targeted by the remove button and the edit dialog. addPin and marker clicks set it;
     * removePin and the clear button reset it to null.
     */
    private MarkerModel currentMarkerModel;
    private EditText etLocationName;
    /**
     * Reset to 0 on each text change; a POI result replaces addrInfos only while this is 0.
     */
    private int pagecount=0;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_point);
        // Stays on screen until MyLocationListenner receives the first non-null fix.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中");
        progressDialog.show();
        inittitlebar();
        initview();
        // Runs last because the location callback uses mBaiduMap and tvClear, which initview sets
        // up.
        startGetLocation();
    }

    private void initview() {
        //设置开关
        SwitchCompat switchCompat= (SwitchCompat) findViewById(R.id.switchButton);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Maps the switch state to 1 for checked and 0 for unchecked.
                if(b){
                    isCheate =1;
                }else{
                    isCheate =0;
                }
            }
        });
        //帮助说明
        faTips = (FloatingActionButton) findViewById(R.id.faTips);
        faTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSnackbar(view,"点击标注可标记地图中心点为签到点，点击或拖动大头针可以修改签到点");
            }
        });
        //点个数，和点关闭按钮
        tvPointCout = (TextView) findViewById(R.id.tvPointCount);
        etLocationName = (EditText) findViewById(R.id.locate_name_ET);
        llSearch= (LinearLayout) findViewById(R.id.llSearch);
        tvCancel=(TextView) findViewById(R.id.tvCancel);
        tvPin=(TextView) findViewById(R.id.tvPin);
        tvClear=(TextView) findViewById(R.id.tvClear);
        tvRemove=(TextView) findViewById(R.id.tvRemove);
        mMapView=(MapView) findViewById(R.id.mapview);
        // Order matters: initMap sets mBaiduMap and the pin icon that initPin and addPin use.
        // initPin fills in the counter text before getdata adds pins, and addPin then updates that
        // text.
        initMap();
        initSearch();
        initPin();
        getdata();
    }
    /**获取传递的点位信息**/
    private void getdata() {
        // Each passed point goes through addPin, so the ten-pin limit applies. For example, 12
        // incoming points give 10 pins and two toasts.
        ArrayList<SignPointModel> signPointModels = (ArrayList<SignPointModel>) getIntent().getSerializableExtra("points");
        for(SignPointModel signPointModel: signPointModels){
            addPin(new LatLng(signPointModel.latitude, signPointModel.longitude), signPointModel.message);
        }
    }
    /**初始化标题栏**/
    private void inittitlebar() {
        inittitle("设置打卡点");
        // The title bar's right button opens the dialog that chooses how many points are required.
        getRightbt("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseNumber();
            }
        });
    }
    /**选择需到达的打卡点数量**/
    private void chooseNumber() {
        // The view is inflated again when it does not exist yet or is still attached to an earlier
        // dialog's window, because a view with a parent cannot be set into a new dialog.
        if(choosedialog==null|| choosedialog.getParent()!=null){
            choosedialog=LayoutInflater.from(this).inflate(R.layout.dialog_choose_sign_number,null);
            seekBar= (SeekBar) choosedialog.findViewById(R.id.seekbar);
            tvcancel= (TextView) choosedialog.findViewById(R.id.tvCancel);
            tvSure= (TextView) choosedialog.findViewById(R.id.tvEnsure);
            tvMessage= (TextView) choosedialog.findViewById(R.id.tvMessage);
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setView(choosedialog);
        // Listeners are set again on every call, replacing those from the previous opening.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                latLngs.clear();
                ArrayList<SignPointModel> signPointModels = new ArrayList<>();
                // Reads each pin's marker position and message at confirm time and converts them
                // into serializable SignPointModel entries for the result.
                for(MarkerModel marker:markerModels){
                    SignPointModel signPointModel = new SignPointModel();
                    signPointModel.latitude = marker.getMarker().getPosition().latitude;
                    signPointModel.longitude = marker.getMarker().getPosition().longitude;
                    signPointModel.message = marker.getMessage();
                    signPointModels.add(signPointModel);
                }
                Intent intent = new Intent();
                intent.putExtra("points",signPointModels);
                intent.putExtra("isCheate",isCheate);
                // The required count is the seek bar progress, ranging from 0 up to the number of
                // pins.
                intent.putExtra("number",seekBar.getProgress());
                setResult(RESULT_OK,intent);
                finish();
            }
            });
        tvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Max and starting progress both equal the pin count, so by default every point is
        // required. For example, with 4 pins the range is 0–4 and it starts at 4.
        seekBar.setMax(markerModels.size());
        seekBar.setProgress(markerModels.size());
        // The text is set by hand here because setProgress runs before the change listener is
        // attached, so the listener does not fire for the initial value.
        tvMessage.setText("您已设定 "+markerModels.size()+" 个签到点，本次活动参与者至少到达其中 "+seekBar.getProgress()+" 个点才能完成任务。");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tvMessage.setText("您已设定 "+markerModels.size()+" 个签到点，本次活动参与者至少到达其中 "+i+" 个点才能完成任务。");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
         // Kept in the field so the cancel button and onDestroy can dismiss this dialog.
         dialog=builder.show();
    }
    /**初始化地图**/
    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.removeViewAt(1);
        //初始化大头针图标
         bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.pin_red);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

    }
    /**初始化搜索**/
    private void initSearch() {
        //搜索条件通知 返回搜索结果，已搜索
        etLocationName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke restarts paging and fires a new city search with the full
                // current text. mPoiSearch is created further down this method, before any typing
                // can happen, and results arrive asynchronously in poiListener.
                pagecount=0;
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
                        .keyword(etLocationName.getText().toString()));
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search hides the title bar; tvCancel and picking a result restore it.
                removetitle();
                showSearch();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlSearchResult.setVisibility(View.GONE);
                showtitle();
            }
        });

        mPoiSearch = PoiSearch.newInstance();
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener(){
            @Override
            public void onGetPoiResult(PoiResult result) {
                //获取POI检索结果
                List<PoiInfo> pois=result.getAllPoi();
                // An empty or missing result leaves the previous list on screen.
                if(pois==null||pois.size()==0){
                }else {
                    // Only a first-page result replaces the list contents; for any other page
                    // addrInfos keeps what it had.
                    if(pagecount==0){
                        addrInfos.clear();
                        //用来标识 是第几页
                        addrInfos.addAll(pois);
                    }
                    for (PoiInfo poiAddrInfo:addrInfos) {
                        Log.e("poiaddr="  , poiAddrInfo.name+poiAddrInfo.address);
                    }
                    //结果显示
                    resultAdapter.notifyDataSetChanged();
                }



            }
            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
                //获取Place详情页检索结果
            }
        };
        //注册监听函数
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);


    }
    /**初始化大头针**/
    private void initPin() {
        // Sets the counter text for the initial zero pins before any pin is added.
        tvPointCout.setText("已选择打卡点："+count+"个");
        //添加大头针
        tvPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取中心点坐标，添加大头针
                    LatLng ll=mBaiduMap.getMapStatus().target;
                    addPin(ll,"签到点");
            }
        });
        //清空大头针
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes each marker overlay from the map, then empties the model list, hides any
                // open info window and resets the counter to zero.
                if(mBaiduMap!=null){
                    for(MarkerModel marker:markerModels){
                        marker.getMarker().remove();
                    }
                    markerModels.clear();
                    mBaiduMap.hideInfoWindow();
                    currentMarkerModel=null;
                    count=0;
                    tvPointCout.setText("已选择打卡点："+count+"个");

                }
            }
        });
        //删除大头针
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only on the selected pin; removePin clears the selection, so a second tap
                // does nothing until another pin is chosen.
                if(currentMarkerModel!=null){
                    removePin(currentMarkerModel);
                    mBaiduMap.hideInfoWindow();
                }
            }
        });
        //设置大头针点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Finds the model by reference identity. If no model matches, currentMarkerModel
                // keeps its previous value before the info window is shown.
                for(MarkerModel markerModel:markerModels){
                    if(marker==markerModel.getMarker()){
                        currentMarkerModel=markerModel;
                        break;
                    }
                }
                showInfoWindow();

                return false;

            }
        });
    }
    /**
     * * 显示InfoWindow,用来实现编辑
     */
    private void showInfoWindow() {
        /**
         * infowindow 显示的view
         */
        PopInfoView popInfoView = new PopInfoView(this);
        //设置数据
        popInfoView.setdata(currentMarkerModel.getMessage());
        // Anchors the window at the marker's current position, so a pin that has been dragged
        // shows its window at the new spot.
        LatLng pt = currentMarkerModel.getMarker().getPosition();
        //创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popInfoView), pt, -30, new InfoWindow.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick() {
                showEditDialog("添加描述");
            }
            //显示编辑框
        });
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 弹出编辑框
     */
    private void showEditDialog(String title) {
        final Dialog dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edittext);
        final EditText etInput = (EditText) dialog.findViewById(R.id.etInput);
        Button btEnsure = (Button) dialog.findViewById(R.id.btEnsure);
        TextView tvTitle =  (TextView) dialog.findViewById(R.id.title);
        tvTitle.setText(title);
        btEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = etInput.getText().toString();
                // Stores the text on the selected pin and rebuilds the info window so the new
                // message is shown at once.
                currentMarkerModel.setMessage(message);
                showInfoWindow();
                dialog.dismiss();
            }
        });
        Button btCancel = (Button) dialog.findViewById(R.id.btCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        etInput.requestFocus();
    }
    /**添加大头针**/
    private void addPin(LatLng latLng, String message) {
        // With 10 pins already placed, this shows a toast and adds nothing.
        if(count>=10){
            showToast("对不起，您最多可以选择十个签到点，点击或拖拽标记可修改签到点");
        }else{
            //传入经纬度，传入图标，设置可拉动，设置刷新周期
            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmapDescriptor)
                    .draggable(true)
                    .period(10);
            //添加
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            points.add(marker);
            MarkerModel markerModel = new MarkerModel();
            markerModel.setMarker(marker);
            markerModel.setMessage(message);

            markerModels.add(markerModel);
            // The newest pin becomes the selection, so the remove button deletes it until another
            // marker is clicked.
            currentMarkerModel = markerModel;
            count++;
            tvPointCout.setText("已选择打卡点："+count+"个");

        }

    }

    /**
     * 移除大头针
     *
     * @param markerModel
     */
    private void removePin(MarkerModel markerModel) {
        markerModels.remove(markerModel);
        markerModel.getMarker().remove();
        currentMarkerModel = null;
        // Keeps count in step with markerModels after the removal, then rewrites the counter text.
        count--;
        refreshTip();
    }

    /**
     * 标记更新后，刷新Tips
     */
    private void refreshTip() {
        tvPointCout.setText("已选择打卡点："+count+"个");
    }

    /**定位
     * @param location**/
    private void showlocate(BDLocation location) {
        // Builds a map coordinate from the fix and animates the map to it at the default zoom.
        LatLng ll=new LatLng(location.getLatitude(), location.getLongitude());
        animMap(ll);
         showSnackbar(tvClear,"点击标注可标记地图中心点为签到点，点击或拖动大头针可以修改签到点");
    }
    /**地图状态移动**/
    private void animMap(LatLng ll) {
        mBaiduMap.animateMapStatus(getMapStatus(ll));

    }
    /**地图定位**/
    public void startGetLocation() {

        // 定位初始化
        mLocationClient = new LocationClient(context);
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // 配置定位
        setLocationOption();
        // 开始定位
        mLocationClient.start();
    }
    /**配置定位**/
    private void setLocationOption() {
        LocationClientOption option=new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");
        int span = 1000;
        // Asks for a new fix every 1000 ms, but the listener stops the client after the first
        // non-null fix, so in practice one fix is used.
        option.setScanSpan(span);
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps

        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }
    /**百度地图定位监听**/
    public class MyLocationListenner implements BDLocationListener {
        /**
         * 定位请求回调函数
         *
         * @param location
         *            定位结果
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // A null fix is ignored, so the progress dialog stays until a real fix arrives.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                showlocate(location);
                // Stopping here makes the location a one-shot; onDestroy still stops the client in
                // case no fix ever arrived.
                mLocationClient.stop();
                // The address is available because setLocationOption requests address information.
                city=location.getAddress().city;
                progressDialog.dismiss();
                // Fills the place list with nearby places so the search panel has entries before
                // anything is typed.
                reverscode(new LatLng(latitude,longitude));
                onReceivePoi(location);
            }
        }
        /**
         * Empty hook called after each handled fix.
         */
        public void onReceivePoi(BDLocation poiLocation) {  }
    }
    /**以指定坐标为中心并按默认级别缩放的地图状态**/
    private MapStatusUpdate getMapStatus(LatLng mLatLng) {
        // Centres on the given point and sets zoom to ZOOM_LEVEL in a single update.
        return MapStatusUpdateFactory.newLatLngZoom(mLatLng, ZOOM_LEVEL);
    }
    /**
     * 反地址搜索,根据坐标点获取周边地点信息
     */
    private void reverscode(LatLng latLng) {
        GeoCoder mSearch;
        mSearch = GeoCoder.newInstance();
        // Asks for places near the given coordinate; the answer arrives in the listener set below.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

                List<PoiInfo> derverList = reverseGeoCodeResult.getPoiList();
                // An empty result leaves the list unchanged; otherwise the list is replaced and
                // both adapters are refreshed.
                if (derverList==null||derverList.size()==0) {
                } else {
                    addrInfos.clear();
                    addrInfos.addAll(derverList);
                    myAdapter.notifyDataSetChanged();
                    resultAdapter.notifyDataSetChanged();
                }

            }
        });
    }
    /**显示搜索结果**/
    private void showSearch() {
        // The result panel, its list and the item click handler are looked up and wired only on
        // the first opening.
        if(rlSearchResult==null){
            rlSearchResult=(LinearLayout) findViewById(R.id.rlSearchResult);
            lvResult= (ListView) findViewById(R.id.lvResult);
            lvResult.setAdapter(resultAdapter);
            lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes addrInfos directly because resultAdapter draws rows
                    // straight from that list.
                    PoiInfo poiInfo=addrInfos.get(position);
                    animMap(poiInfo.location);
                    rlSearchResult.setVisibility(View.GONE);
                    showtitle();
                }
            });
        }
        etLocationName.requestFocus();
        rlSearchResult.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the finish dialog so it does not outlive the activity's window.
        if(dialog!=null){
            dialog.dismiss();
            dialog.cancel();
        }
        // Releases the search object, then the map view, then the location client.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
        if(mMapView!=null){
            mMapView.onDestroy();
        }
        // Unregisters the listener and stops the client, which is still running if no fix has
        // arrived yet.
        if (mBaiduMap != null && mLocationClient!=null) {
            // 退出时销毁定位
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity lifecycle to the MapView, as it is also forwarded in onPause and
        // onDestroy.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Caches the two text views of a row so recycled rows skip the lookups.
     */
    class ViewHolder{
         TextView tvName;
         TextView tvDetail;
        public ViewHolder(View itemview){
            tvName=(TextView) itemview.findViewById(R.id.tvName);
            tvDetail=(TextView) itemview.findViewById(R.id.tvDetail);
        }
    }
    /**
     * Reads addrInfos live on every call, so notifyDataSetChanged is enough after that list
     * changes; the item id is just the position.
     */
    private class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return addrInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return addrInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; otherwise it reuses the holder
            // stored in the view's tag.
            if(view==null){
                view=LayoutInflater.from(mActivity).inflate(R.layout.item_poiinfo,null);
                holder=new ViewHolder(view);
                view.setTag(holder);
            }else {
                holder=(ViewHolder) view.getTag();
            }
            // String concatenation turns each field into text, so a null field is shown as the
            // word null.
            holder.tvDetail.setText(""+addrInfos.get(i).address);
            holder.tvName.setText(""+addrInfos.get(i).name);
            return view;
        }
    }
}
