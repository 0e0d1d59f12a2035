/*
 * Lets the user pick a place on a Baidu map and hands it back to whoever opened the screen.
 * onCreate builds the views, wires the reverse geocoder, the POI city search and the search box,
 * then starts locating. The first fix centres the map, records the city and reverse-geocodes the
 * spot. Both the reverse geocode and the keyword search feed showPlaces, which refills places and
 * preselects its first entry through choose. choose is the only place that sets location, address
 * and the single marker that confirm relies on. onDestroy reports a failure on the chat path when
 * delivered is still false, then releases the SDK objects.
 */
package com.caltetro.healthsport.anymodules.map.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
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
import com.caltetro.healthsport.rong.RongContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * 选择位置：locates the device, lists the places around it (or around the map centre, or found by a
 * search) and returns the one picked.
 * Started for a result, it answers RESULT_OK with "address", "latitude" and "longitude". Started by
 * the chat's location provider, it hands the place (with a picture of the map) to the callback
 * RongContext keeps, or reports a failure if the screen is left without a place.
 */
public class LocateActivity extends BaseActivity {
    /**
     * Zoom used both when the first fix centres the map and whenever a place is chosen.
     */
    private static final int ZOOM_LEVEL = 16;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Created with the field, so the same instance that is registered is the one unregistered in
     * onDestroy.
     */
    private MyLocationListener myListener = new MyLocationListener();
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    private TextView tvPlace;
    private ListView lvPlaces;
    /**
     * Backs PlaceAdapter; a list click position indexes straight into it.
     */
    private ArrayList<PoiInfo> places = new ArrayList<>();
    private PlaceAdapter placeAdapter = new PlaceAdapter();
    /**
     * Stays empty until a fix that carries an address supplies the city, so searches typed before
     * then pass an empty city.
     */
    private String city = "";
    private String address;
    /**
     * Null until choose runs; the confirm button tests it to decide whether anything was picked.
     */
    private LatLng location;
    private Marker marker;
    /**
     * Set just before finishing with a result, so onDestroy does not also report a failure.
     */
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locate);
        // Views come first because the search and location callbacks write to mBaiduMap, tvPlace
        // and the list. Locating starts last, so geoCoder already exists when the first fix
        // reverse-geocodes.
        initview();
        initSearch();
        startGetLocation();
    }

    private void initview() {
        inittitle("选择位置");
        getRightbt("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (location == null) {
                    showToast("请先选择位置");
                } else {
                    deliver();
                }
            }
        });
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        findViewById(R.id.tvCenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the places around the current map centre, for example after the user has
                // dragged the map away from the fix.
                reverseGeoCode(mBaiduMap.getMapStatus().target);
            }
        });
        lvPlaces = (ListView) findViewById(R.id.lvPlaces);
        lvPlaces.setAdapter(placeAdapter);
        lvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(places.get(position));
            }
        });
    }

    private void initSearch() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The list can be null or empty when nothing is found; showPlaces then leaves the
                // current list as it is.
                showPlaces(result.getPoiList());
            }
        });
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                showPlaces(result.getAllPoi());
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        });
        EditText etSearch = (EditText) findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-blank edit starts a new search with the text as typed (untrimmed).
                // Clearing the box starts none and keeps the last list.
                if (s.toString().trim().length() > 0) {
                    poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(s.toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void reverseGeoCode(LatLng latLng) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    /**
     * Lists the places found; the first one is taken as the choice until another is tapped.
     */
    private void showPlaces(List<PoiInfo> pois) {
        // An empty or missing result leaves the current list and choice untouched rather than
        // clearing them.
        if (pois == null || pois.size() == 0) {
            return;
        }
        places.clear();
        places.addAll(pois);
        placeAdapter.notifyDataSetChanged();
        choose(places.get(0));
    }

    /**
     * A place found by a search may come without a position; it then takes the map centre's.
     */
    private void choose(PoiInfo poiInfo) {
        location = poiInfo.location != null ? poiInfo.location : mBaiduMap.getMapStatus().target;
        address = poiInfo.name;
        tvPlace.setText(poiInfo.name);
        // Removing the previous pin keeps exactly one marker on the map.
        if (marker != null) {
            marker.remove();
        }
        marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(location)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_red)));
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
    }

    private void deliver() {
        // A calling activity exists only when this screen was started for a result, so that path
        // answers with an Intent and skips the chat callback.
        if (getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("address", address);
            // Stored as double extras, so the caller must read them with getDoubleExtra.
            intent.putExtra("latitude", location.latitude);
            intent.putExtra("longitude", location.longitude);
            setResult(RESULT_OK, intent);
            delivered = true;
            finish();
            return;
        }
        // The chat's pending callback is read from RongContext at confirm time. Without one there
        // is nobody to answer, so the screen just closes.
        final RongIM.LocationProvider.LocationCallback callback = RongContext.newInstance(getApplicationContext()).mLocationCallback;
        if (callback == null) {
            finish();
            return;
        }
        // Delivery waits for the asynchronous map snapshot. The message then carries the
        // coordinates, the address and the Uri of the saved picture, which is null if saving
        // failed.
        mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                callback.onSuccess(LocationMessage.obtain(location.latitude, location.longitude, address, saveSnapshot(snapshot)));
                // Cleared once answered, so onDestroy and later requests do not reuse a callback
                // that has already been used.
                RongContext.newInstance(getApplicationContext()).mLocationCallback = null;
                delivered = true;
                finish();
            }
        });
    }

    /**
     * Keeps the map picture in the cache folder for the chat message; null when it cannot be
     * written.
     */
    private Uri saveSnapshot(Bitmap snapshot) {
        // The timestamp gives each snapshot its own file in the cache folder.
        File file = new File(getCacheDir(), "location_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect here.
            snapshot.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The finally block still closes the stream before this Uri reaches the caller.
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void startGetLocation() {
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll coordinates match what the Baidu map and search objects expect.
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, but the listener stops the client at the first non-null
        // fix.
        option.setScanSpan(1000);
        // Needed so the fix carries the city that the keyword search uses.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Only the first fix is used: it centres the map, sets the search city and lists the places
     * around it.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null fix is skipped without stopping the client, so the next scan tries again.
            if (bdLocation == null) {
                return;
            }
            // Stopping here makes locating one-shot, so later fixes cannot pull the map back while
            // the user browses.
            mLocationClient.stop();
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            mBaiduMap.setMyLocationEnabled(true);
            mBaiduMap.setMyLocationData(new MyLocationData.Builder()
                    .latitude(latLng.latitude).longitude(latLng.longitude).build());
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
            // The city is replaced only when the fix names one; otherwise it keeps its previous
            // value.
            if (bdLocation.getAddress() != null && bdLocation.getAddress().city != null) {
                city = bdLocation.getAddress().city;
            }
            // Its result goes to showPlaces, which preselects the first nearby place, so confirm
            // works without a tap.
            reverseGeoCode(latLng);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to follow the activity's lifecycle calls to pause and resume its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the chat path is told about a screen left without a place. A caller that started it
        // for a result gets Android's default RESULT_CANCELED instead.
        if (!delivered && getCallingActivity() == null) {
            RongContext rongContext = RongContext.newInstance(getApplicationContext());
            if (rongContext.mLocationCallback != null) {
                rongContext.mLocationCallback.onFailure("未选择位置");
                rongContext.mLocationCallback = null;
            }
        }
        // The listener is unregistered and the client stopped even if the first fix already
        // stopped it.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        poiSearch.destroy();
        geoCoder.destroy();
        // The my-location layer is switched off before the MapView is destroyed.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
    }

    /**
     * Reads the activity's places list directly, so it shows whatever showPlaces last stored once
     * it has been notified.
     */
    private class PlaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return places.size();
        }

        @Override
        public Object getItem(int position) {
            return places.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflating against the parent with attach false gives the row its list layout
                // params and lets the ListView add it.
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_locate_place, parent, false);
            }
            PoiInfo poiInfo = places.get(position);
            ((TextView) convertView.findViewById(R.id.tvName)).setText(poiInfo.name);
            ((TextView) convertView.findViewById(R.id.tvDetail)).setText(poiInfo.address);
            return convertView;
        }
    }
}
