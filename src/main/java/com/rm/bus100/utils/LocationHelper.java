/*
 * Process-wide singleton that subscribes to AMap location updates and forwards each result to one
 * replaceable callback. Set the callback, then call start; results that arrive while no callback
 * is set are dropped.
 */
package com.rm.bus100.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.rm.bus100.app.BusApplication;

/**
 * 定位工具类：通过高德定位请求位置，交给回调
 */
public class LocationHelper implements AMapLocationListener {
    private static LocationHelper instance;
    /**
     * Holds one receiver at a time; setCallback replaces the previous one.
     */
    private LocationCallback callback;

    public interface LocationCallback {
        void onLocationChanged(AMapLocation location);
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // Requests GPS updates with a minimum interval of 60 * 1000 ms and a minimum distance of
        // 15 m, with this object as the listener.
        LocationManagerProxy.getInstance(BusApplication.instance)
                .requestLocationData(LocationManagerProxy.GPS_PROVIDER, 60 * 1000, 15, this);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (callback != null) {
            callback.onLocationChanged(location);
        }
    }
}
