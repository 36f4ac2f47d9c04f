// Stand-in for the AMap location SDK's location cache: the last fix, kept for the life of the process.
package com.amap.api.location.core;

import android.content.Context;

import com.amap.api.location.AMapLocation;

public class LocationCache {
    private static AMapLocation lastLocation;

    public static AMapLocation loadLocation(Context context) {
        return lastLocation;
    }

    public static void saveLocation(Context context, AMapLocation location) {
        lastLocation = location;
    }
}
