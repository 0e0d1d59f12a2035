/* Stand-in for the Baidu location SDK (not served by any registry): delivers the device position from settings. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The position is read at each fix from the system properties stub.location.latitude,
 * stub.location.longitude and stub.location.city (a campus in Hangzhou by default) and delivered
 * as a network fix on the main thread: once after start(), then every scan span when it is at
 * least 1000 ms, until stop().
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context goes unused in this stub, unlike the SDK client, which requires one.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private BDLocation currentLocation() {
        double latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "30.2741"));
        double longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "120.1551"));
        String city = option.isNeedAddress ? System.getProperty("stub.location.city", "杭州市") : null;
        return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, new Address(city));
    }
}
