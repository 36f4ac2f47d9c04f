/*
 * Feeds one GPS fix to the app's GPS provider through its shadowed LocationManager, after stubbing
 * that provider's Geocoder so a reverse lookup yields an address with the given province and city.
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import java.util.Collections;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** 测试用：向应用定位所用的 LocationManager 送一个定位，并给 Geocoder 准备地址 */
public class LocationDevice {
    public static void feed(double lat, double lon, String province, String city) {
        GpsLocationProvider provider = LocationRequestManager.instance.gpsProvider;
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        // The Geocoder is stubbed before the location is simulated, so any lookup the fix triggers
        // already finds the address.
        shadowOf(provider.geocoder).setFromLocation(Collections.singletonList(address));
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(provider.locationManager).simulateLocation(location);
    }
}
