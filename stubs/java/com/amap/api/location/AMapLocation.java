// Stand-in for the AMap location SDK's AMapLocation: a platform Location with the address AMap adds to it.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private String province;
    private String city;
    private String adCode; // AMap's district code: only AMap's positioning servers give one, a platform fix has none
    /**
     * Always code 0 here; the SDK reports failures through it.
     */
    private final AMapLocException exception = new AMapLocException(0);

    public AMapLocation(Location location) {
        super(location);
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAdCode() {
        return adCode;
    }

    public AMapLocException getAMapException() {
        return exception;
    }
}
