/*
 * Wraps the platform location service. start() picks the newest last-known fix among the enabled
 * providers and reports it at once. Only when there is no fix and the network provider is on does
 * it wait for one network update, which is reported later on the main looper. A missing location
 * permission ends in a null report.
 */
package com.app.model;

import android.content.Context;
import android.os.Looper;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;

/** Finds the device's position once per start() and hands it over as a Location (null when none). */
public class LocationManager {
    private final android.location.LocationManager system;

    public LocationManager(Context context) {
        system = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(final RequestDataCallback<Location> callback) {
        android.location.Location last = null;
        try {
            for (String provider : system.getProviders(true)) {
                android.location.Location known = system.getLastKnownLocation(provider);
                // The newest fix by time wins: given fixes at 1000 and 5000 ms, the 5000 one is
                // kept.
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last == null && system.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                system.requestSingleUpdate(android.location.LocationManager.NETWORK_PROVIDER,
                        new android.location.LocationListener() {
                            @Override
                            public void onLocationChanged(android.location.Location location) {
                                callback.dataCallback(toLocation(location));
                            }
                        }, Looper.getMainLooper());
                // Returns so the callback is not also called with null now; it fires later from
                // onLocationChanged.
                return;
            }
        } catch (SecurityException e) {
            // A permission failure is reported the same way as no location, and the callback gets
            // null.
            last = null;
        }
        callback.dataCallback(toLocation(last));
    }

    private static Location toLocation(android.location.Location position) {
        if (position == null) {
            return null;
        }
        Location location = new Location();
        location.setLatitude(position.getLatitude());
        location.setLongitude(position.getLongitude());
        return location;
    }
}
