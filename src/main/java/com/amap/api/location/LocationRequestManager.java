/*
 * Coordinates location requests for registered listeners through one shared manager that builds a
 * handler, a GPS provider and a network-based provider, giving both providers that handler.
 * requestLocationUpdates records each listener request and starts GPS updates, and for "lbs"
 * priority also runs the network provider on its own thread; removing the last listener stops
 * both. On message 100 the handler stores the latest fix, keeps the last one with a non-empty
 * adCode for weather lookups, passes the fix to listeners, drops one-shot passive requests and
 * caches the fix. On message 101 it may show a dialog that opens a map app. Fence and
 * pending-intent calls pass straight to the network provider.
 */
package com.amap.api.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.amap.api.location.core.CoreSettings;
import com.amap.api.location.core.LocationCache;
import com.aps.Fence;

import java.util.Vector;

public class LocationRequestManager {
    WeatherProvider weatherProvider;

    /**
     * Shared instance, created on the first getInstance call and cleared by destroy.
     */
    static LocationRequestManager instance = null;
    private Context context = null;
    /**
     * Replaced on every getInstance call, even when the instance already exists; used to build the
     * dialog and to start activities.
     */
    private static Context appContext = null;
    /**
     * Non-null while the network provider thread runs; requestLocationUpdates checks it so only
     * one thread is started, and stopLbs clears it.
     */
    private volatile Thread locationThread;

    private LocationHandler handler = null;

    GpsLocationProvider gpsProvider = null;
    LbsLocationProvider lbsProvider = null;

    Vector<ListenerRequest> listeners = null;
    /**
     * Collects one-shot passive requests during dispatch so they can be removed after the loop
     * over listeners ends.
     */
    private Vector<ListenerRequest> pendingListeners = new Vector<ListenerRequest>();
    boolean started = false;
    long lastUpdateTime;
    long startTime;

    boolean lbsActive = true;
    boolean gpsEnabled = true;
    private AMapLocation lastLocation; //lbs或gps返回的定位点
    private AMapLocation lastValidLocation; //用于天气功能，adCode为空的定位点除外

    /**
     * Last values passed to requestLocationUpdates; resetGpsRequest reuses them to restart GPS.
     */
    private long interval = 2 * 1000;
    private float minDistance = 10;

    private LocationRequestManager(Context context, LocationManager locationManager) {
        this.context = context;
        initListeners();
        // With no looper on the calling thread the handler is bound to the main looper; otherwise
        // it uses the current thread's looper.
        if (Looper.myLooper() == null) {
            this.handler = new LocationHandler(context.getMainLooper());
        } else {
            this.handler = new LocationHandler();
        }
        gpsProvider = new GpsLocationProvider(context, locationManager, handler, this);
        lbsProvider = new LbsLocationProvider(context, handler, this);

        setStarted(false);
        setLbsActive(true);
        setGpsEnabled(true);
        weatherProvider = new WeatherProvider(this, context);
    }

    /**
     * ctx always becomes appContext, but context and locationManager are only used when the
     * instance is first built and are ignored afterwards.
     */
    public static synchronized LocationRequestManager getInstance(Context ctx, Context context, LocationManager locationManager) {
        appContext = ctx;
        if (instance == null) {
            instance = new LocationRequestManager(context, locationManager);
        }
        return instance;
    }

    /**
     * Stops providers and clears listeners, so the next getInstance builds a fresh manager.
     */
    static synchronized void destroy() {
        if (instance != null) {
            instance.stopAll();
        }
        instance = null;
    }

    private void setLbsActive(boolean active) {
        lbsActive = active;
    }

    private void setGpsEnabled(boolean enabled) {
        gpsEnabled = enabled;
    }

    private void initListeners() {
        listeners = new Vector<ListenerRequest>();
    }

    /**
     * With SYSTEM_ALERT_WINDOW granted the dialog is shown as a system alert window, so it needs
     * no activity. Otherwise a plain dialog is shown only when appContext is an Activity. In every
     * other case, and on any failure, the map is opened directly.
     */
    private void showPermissionDialog() {
        try {
            boolean show = false;
            boolean isSystem = false;
            if (appContext.checkCallingOrSelfPermission("android.permission.SYSTEM_ALERT_WINDOW") == PackageManager.PERMISSION_GRANTED) {
                show = true;
                isSystem = true;
            } else if (appContext instanceof Activity) {
                show = true;
            }
            if (show) {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setMessage(CoreSettings.getDialogMessage());
                // The positive button is added only for a non-null, non-empty text; the negative
                // button is always added.
                if (!"".equals(CoreSettings.getPositiveText()) && CoreSettings.getPositiveText() != null)
                    builder.setPositiveButton(CoreSettings.getPositiveText(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            openAmapNavigation();
                            dialog.cancel();
                        }
                    });
                builder.setNegativeButton(CoreSettings.getNegativeText(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                if (isSystem) {
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                // A touch outside the dialog does not dismiss it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } else {
                openAmapNavigation();
            }
        } catch (Throwable e) {
            openAmapNavigation();

        }
    }

    /**
     * First tries an explicit component in an external map app, taking the activity name and URI
     * from CoreSettings. If that fails, for example because the app is absent, it falls back to a
     * VIEW intent on the web URI. A second failure is ignored. NEW_TASK is set because appContext
     * need not be an Activity.
     */
    private void openAmapNavigation() {
        try {
            Intent poiIntent = new Intent();
            poiIntent.setComponent(new ComponentName("com.autonavi.minimap", CoreSettings.getMapActivity()));
            poiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            poiIntent.setData(Uri.parse(CoreSettings.getMapUri()));
            appContext.startActivity(poiIntent);

        } catch (Throwable e1) {
            try {
                Intent googleIntent = new Intent("android.intent.action.VIEW", Uri.parse(CoreSettings.getWebUri()));
                googleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(googleIntent);
            } catch (Throwable e2) {

            }
        }
    }

    /**
     * Prefers the in-memory fix from the latest message 100, and otherwise the copy that
     * LocationCache saved at the end of an earlier dispatch.
     */
    AMapLocation getLastLocation() {
        if (lastLocation != null) {
            return lastLocation;
        } else {
            return LocationCache.loadLocation(context);
        }
    }

    /**
     * Wraps the arguments in a Fence for the network provider; removeProximityAlert builds the
     * same kind of Fence to remove one.
     */
    void addProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
        Fence fence = new Fence();
        fence.latitude = latitude;
        fence.longitude = longitude;
        fence.radius = radius;
        fence.setExpiration(expiration);
        lbsProvider.addProximityAlert(fence, intent);
    }

    void requestWeatherUpdates(final int type, final AMapLocalWeatherListener listener) {
        try {
            // Runs on a new thread so the caller is not blocked; lastValidLocation is read when
            // the thread runs and is null until a fix with an adCode arrives.
            new Thread() {
                public void run() {
                    weatherProvider.requestWeather(type, listener, lastValidLocation);
                }
            }.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void requestLocationUpdates(long interval, float distance, AMapLocationListener listener, String priority, boolean passive) {
        // Stored for the whole manager, so the latest call wins for resetGpsRequest.
        this.interval = interval;
        this.minDistance = distance;

        if (listener != null) {
            ListenerRequest request = new ListenerRequest(interval, distance, listener, priority, passive);
            // Duplicates are detected through ListenerRequest equality, so an equal request is not
            // added twice but still restarts the providers below.
            boolean contains = listeners.contains(request);
            if (!contains) {
                listeners.add(request);
            }

            // "gps" starts only GPS. "lbs" adds GPS when gpsEnabled and also the network provider.
            // Any other priority only records the listener.
            if ("gps".equals(priority) ) {
                gpsProvider.requestUpdates(interval, distance);
            } else if("lbs".equals(priority)){
                if (gpsEnabled)
                    gpsProvider.requestUpdates(interval, distance);
                lbsProvider.setInterval(interval);
                setLbsActive(true);
                // The thread is started once; later calls only update the interval on the running
                // provider.
                if (locationThread == null) {
                    lbsProvider.setRunning(true);
                    locationThread = new Thread(lbsProvider);
                    locationThread.start();
                }
            }
        }
    }

    void addPendingIntent(PendingIntent locationIntent) {
        lbsProvider.addPendingIntent(locationIntent);
    }

    /**
     * Walks by index and, on each removal, lowers both size and i so the element shifted into slot
     * i is not skipped. Null entries and requests without a listener are removed too. Example: [A,
     * B, A] minus A: i=0 removes A giving [B, A] and i goes back to 0; B is kept at 0; A at 1 is
     * removed, leaving [B].
     */
    void removeLocationListener(AMapLocationListener listener) {
        int size = listeners != null ? listeners.size() : 0;
        for (int i = 0; i < size; i++) {
            ListenerRequest request = listeners.get(i);
            if (request == null) {
                listeners.remove(i);
                size--;
                i--;
            } else {
                AMapLocationListener aMapLocationListener = request.activity;
                if (aMapLocationListener != null) {
                    if (listener.equals(aMapLocationListener)) {
                        listeners.remove(request);
                        size--;
                        i--;
                    }
                } else {
                    listeners.remove(request);
                    size--;
                    i--;
                }
            }
        }
        // Once no request remains, all updates stop and the manager is marked not started.
        if (listeners == null || listeners.size() == 0) {
            setStarted(false);
            setLbsActive(false);
            stopLbs();
            if (gpsProvider != null)
                gpsProvider.removeUpdates();
        }
    }

    void resetGpsRequest(boolean enabled) {
        setGpsEnabled(enabled);
        // Only acts while listeners exist; enabling restarts GPS with the stored interval and
        // minDistance.
        if (listeners != null && listeners.size() > 0)
            if (enabled) {
                gpsProvider.removeUpdates();
                gpsProvider.requestUpdates(interval, minDistance);
            } else {
                gpsProvider.removeUpdates();
            }
    }

    void stopLbs() {
        // The running flag is cleared before the interrupt wakes the thread; nulling the field
        // lets the next "lbs" request start a new thread.
        if (lbsProvider != null)
            lbsProvider.setRunning(false);
        if (locationThread != null) {
            locationThread.interrupt();
            locationThread = null;
        }
    }

    void removeProximityAlert(double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
        Fence fence = new Fence();
        fence.latitude = latitude;
        fence.longitude = longitude;
        fence.radius = radius;
        fence.setExpiration(expiration);
        lbsProvider.removeProximityAlert(fence, intent);
    }

    void removePendingIntent(PendingIntent locationIntent) {
        lbsProvider.removePendingIntent(locationIntent);
    }

    void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * The GPS provider is destroyed and nulled, while the network provider is destroyed but kept
     * in its field; listeners are cleared.
     */
    void stopAll() {
        if (gpsProvider != null) {
            gpsProvider.removeUpdates();
            gpsProvider.destroy();
            gpsProvider = null;
        }
        if (lbsProvider != null) {
            lbsProvider.destroy();
        }
        if (listeners != null)
            listeners.clear();
        setStarted(false);
    }

    class LocationHandler extends Handler {
        public LocationHandler() {
            super();
        }

        public LocationHandler(Looper looper) {
            super(looper);
            Looper.prepare();
        }

        /**
         * Message 100 carries an AMapLocation fix; message 101 asks for the dialog.
         */
        public void handleMessage(Message m) {
            if (m == null) {
                return;
            }
            // Any error in dispatch is swallowed, so one bad message does not end the handler.
            try {
                if (m.what == 100 && listeners != null) {
                    try {
                        lastLocation = (AMapLocation) m.obj;
                        // Only fixes with a non-empty adCode replace lastValidLocation, so weather
                        // lookups keep an older fix rather than one without a region code.
                        if (lastLocation != null && lastLocation.getAdCode() != null && lastLocation.getAdCode().length() > 0) {
                            lastValidLocation = lastLocation;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (ListenerRequest request : listeners) {
                        if (request.activity != null) {
                            AMapLocation location = (AMapLocation) m.obj;
                            // non-passive listeners only get successful fixes
                            if (!request.passive && location.getAMapException().getErrorCode() != 0) {
                                continue;
                            }
                            try {
                                request.activity.onLocationChanged(location);
                            } catch (Throwable e) {

                            }
                        }
                        // A passive request with interval -1 is one-shot. It is queued here rather
                        // than removed at once, because removing from the Vector while iterating
                        // it would throw ConcurrentModificationException.
                        if (request.passive && request.interval == -1) {
                            if (pendingListeners != null)
                                pendingListeners.add(request);

                        }
                    }
                    if (pendingListeners != null && pendingListeners.size() > 0) {
                        for (int i = 0; i < pendingListeners.size(); i++) {
                            // Each removal may stop all providers if it empties the listener list.
                            removeLocationListener(pendingListeners.get(i).activity);
                        }
                        pendingListeners.clear();
                    }
                    // Saved so getLastLocation can fall back to it.
                    if (lastLocation != null) {
                        LocationCache.saveLocation(context, lastLocation);
                    }
                }
                if (m.what == 101) {
                    if (CoreSettings.shouldShowDialog()) {
                        // The state is changed before the dialog is shown, so it changes even if
                        // showing fails.
                        CoreSettings.setDialogState("0");
                        showPermissionDialog();
                    }
                }
            } catch (Throwable t) {
            }

        }

    }
}
