// Stand-in for the AMap 2D map SDK's AMap: keeps the markers and the camera it is given; a marker's info window
// (from the InfoWindowAdapter) is shown on the MapView. No map is drawn, so there is nothing to click on it.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private LatLng target;
    private float zoom = 10;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private boolean loaded;
    private View infoWindow;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /**
     * The listener is dropped in this stub, so no tap ever reaches it, unlike AMap, which calls it
     * when the map is tapped.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    /**
     * The marker listener is dropped too, so marker taps call nothing here, unlike AMap.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    /**
     * Fires once, on the first MapView.onResume after a listener is set, not when map tiles finish
     * loading as in AMap.
     */
    void onLoaded() {
        if (!loaded && mapLoadedListener != null) {
            loaded = true;
            mapLoadedListener.onMapLoaded();
        }
    }

    // Marker.showInfoWindow()
    public void showInfoWindow(Marker marker) {
        if (infoWindow != null) mapView.removeView(infoWindow);
        infoWindow = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null && infoWindowAdapter != null) infoWindow = infoWindowAdapter.getInfoContents(marker);
        if (infoWindow != null) mapView.addView(infoWindow);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
