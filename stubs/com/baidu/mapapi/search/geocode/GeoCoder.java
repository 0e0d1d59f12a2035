/* Stand-in for the Baidu map search SDK (not served by any registry): reverse geocoding without a map service. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** With no place data, the one place found is the asked point itself, named by its coordinates. */
public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The result arrives later on the main thread, as from the network. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng location = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PoiInfo> pois = new ArrayList<PoiInfo>();
                if (location != null) {
                    PoiInfo poi = new PoiInfo();
                    // Unlike the real SDK, no service is asked, so the name is only the
                    // coordinates.
                    poi.name = String.format(Locale.US, "%.5f, %.5f", location.latitude, location.longitude);
                    poi.address = String.format(Locale.US, "纬度 %.5f, 经度 %.5f", location.latitude, location.longitude);
                    poi.location = location;
                    pois.add(poi);
                }
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
