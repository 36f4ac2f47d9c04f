// Stand-in for the AMap 2D map SDK's CameraUpdate: where to move the camera (a null target / NaN zoom keeps it).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
