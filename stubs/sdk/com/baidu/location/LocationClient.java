// Stand-in for the location SDK: start() reports what Android's own location service last knew
// (GPS first if the option allows it, then network) to each listener on the main thread; a fix
// of type TypeNone when it knows nothing or the permission is missing.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports one fix per call, taken now rather than at delivery, whatever scan span is set; the
     * Baidu SDK keeps reporting every span of 1000 ms or more.
     */
    public void start() {
        started = true;
        final BDLocation location = lastKnown();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /**
     * Only drops a report not yet delivered; a later start() posts a new one.
     */
    public void stop() {
        started = false;
    }

    private BDLocation lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = option.openGps ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            if (gps != null) {
                return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
            }
            Location net = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (net != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, net.getLatitude(), net.getLongitude());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return new BDLocation(BDLocation.TypeNone, 0, 0);
    }
}
