// Stand-in for the AMap location SDK's GPS provider: takes the fixes of android.location.LocationManager's GPS
// provider, adds city and province from the platform Geocoder, and hands them to LocationRequestManager's handler
// as AMapLocations (message 100). It keeps one Geocoder (LocationRequestManager.instance.gpsProvider.geocoder), the
// one a test gives addresses to (Robolectric's ShadowGeocoder answers per instance).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import java.io.IOException;
import java.util.List;

class GpsLocationProvider implements LocationListener {
    final Geocoder geocoder;
    final LocationManager locationManager;
    private final Handler handler;

    GpsLocationProvider(Context context, LocationManager locationManager, Handler handler, LocationRequestManager manager) {
        this.geocoder = new Geocoder(context);
        this.locationManager = locationManager;
        this.handler = handler;
    }

    void requestUpdates(long interval, float distance) {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, distance, this, handler.getLooper());
    }

    void removeUpdates() {
        locationManager.removeUpdates(this);
    }

    void destroy() {
    }

    @Override
    public void onLocationChanged(Location location) {
        AMapLocation aMapLocation = new AMapLocation(location);
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                aMapLocation.setProvince(addresses.get(0).getAdminArea());
                aMapLocation.setCity(addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            // no address for this fix: it goes on with its coordinates only
        }
        handler.obtainMessage(100, aMapLocation).sendToTarget();
    }
}
