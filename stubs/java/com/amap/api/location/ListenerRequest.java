// Stand-in for the AMap location SDK's ListenerRequest: one listener's request held by LocationRequestManager.
package com.amap.api.location;

class ListenerRequest {
    final long interval;
    final AMapLocationListener activity;
    final boolean passive;

    ListenerRequest(long interval, float distance, AMapLocationListener activity, String priority, boolean passive) {
        this.interval = interval;
        this.activity = activity;
        this.passive = passive;
    }
}
