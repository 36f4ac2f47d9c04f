// Stand-in for the AMap location SDK's network (LBS) provider: AMap's positioning servers can't be had here, so its
// thread finds no fixes (a plain stand-in); proximity alerts hand on to android.location.LocationManager.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;

import com.aps.Fence;

class LbsLocationProvider implements Runnable {
    private final LocationManager locationManager;

    LbsLocationProvider(Context context, Handler handler, LocationRequestManager manager) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    void addProximityAlert(Fence fence, PendingIntent intent) {
        locationManager.addProximityAlert(fence.latitude, fence.longitude, fence.radius, fence.expiration, intent);
    }

    void removeProximityAlert(Fence fence, PendingIntent intent) {
        locationManager.removeProximityAlert(intent);
    }

    void setInterval(long interval) {
    }

    void setRunning(boolean running) {
    }

    void addPendingIntent(PendingIntent intent) {
    }

    void removePendingIntent(PendingIntent intent) {
    }

    void destroy() {
    }

    @Override
    public void run() {
    }
}
