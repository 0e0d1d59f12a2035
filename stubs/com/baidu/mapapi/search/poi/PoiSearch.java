/* Stand-in for the Baidu map search SDK (not served by any registry): place search without a map service. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * With no place data, a non-empty keyword finds one place named by the keyword in the asked city;
 * its position is unknown (null).
 */
public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** The result arrives later on the main thread, as from the network. */
    public boolean searchInCity(PoiCitySearchOption option) {
        final String keyword = option.keyword == null ? "" : option.keyword.trim();
        final String city = option.city;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PoiInfo> pois = new ArrayList<PoiInfo>();
                if (keyword.length() > 0) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = keyword;
                    // The real SDK returns found addresses; here the address is only the asked
                    // city.
                    poi.address = city;
                    pois.add(poi);
                }
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(pois));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
