// Stand-in for Google Play services location: FusedLocationProviderClient. There is no services
// app here, so fixes come from android.location.LocationManager: GPS first, network as fallback.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last known fix of the GPS provider, else of the network provider; null when neither has one. */
    public Task<Location> getLastLocation() {
        try {
            Location location = lastKnown(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lastKnown(LocationManager.NETWORK_PROVIDER);
            }
            return Tasks.forResult(location);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Forwards every fix as a LocationResult; a null looper means the calling thread's looper. */
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request,
                                                           LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        try {
            for (String provider : locationManager.getAllProviders()) {
                // Network updates are requested at every priority and GPS only at high accuracy,
                // all straight from LocationManager; the library's fused provider chooses its own
                // sources for each priority.
                boolean wanted = provider.equals(LocationManager.NETWORK_PROVIDER)
                        || (provider.equals(LocationManager.GPS_PROVIDER)
                        && request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY);
                if (wanted) {
                    locationManager.requestLocationUpdates(provider, request.interval, 0f, listener, looper);
                }
            }
        } catch (SecurityException e) {
            locationManager.removeUpdates(listener);
            return Tasks.forException(e);
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private Location lastKnown(String provider) {
        return locationManager.getAllProviders().contains(provider)
                ? locationManager.getLastKnownLocation(provider) : null;
    }
}
