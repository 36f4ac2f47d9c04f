// Stand-in for the AMap location SDK's LocationManagerProxy: the public entry that hands location requests to
// LocationRequestManager, over the platform LocationManager.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;

public class LocationManagerProxy {
    public static final String GPS_PROVIDER = "gps";
    private final LocationRequestManager manager;

    private LocationManagerProxy(Context context) {
        manager = LocationRequestManager.getInstance(context, context.getApplicationContext(),
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public static LocationManagerProxy getInstance(Context context) {
        // New proxy per call here; the SDK keeps one shared.
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        manager.requestLocationUpdates(minTime, minDistance, listener, provider, false);
    }
}
