/* Stand-in for the Baidu map SDK (not served by any registry): the map model behind a MapView. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps the overlays, status, location layer and listeners the app sets; its MapView draws them. */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<Overlay>();
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Only the normal map is drawn. */
    public void setMapType(int mapType) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        refresh();
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        refresh();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /**
     * The new status applies at once here; the SDK animates to it.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        refresh();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        refresh();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mapView.showInfoWindow(infoWindow);
    }

    public void hideInfoWindow() {
        mapView.hideInfoWindow();
    }

    /** Draws the map view as it is now and hands the picture over on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mapView.getWidth()),
                Math.max(1, mapView.getHeight()), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(bitmap));
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    void refresh() {
        mapView.refresh();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }
}
