// Stand-in for the AMap location SDK's com.aps.Fence: a circular geofence (expiration in ms, -1 = never).
package com.aps;

public class Fence {
    public double latitude;
    public double longitude;
    public float radius;
    public long expiration;

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
