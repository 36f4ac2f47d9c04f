// Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker icon.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
