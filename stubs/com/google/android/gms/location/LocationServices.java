// Stand-in for Google Play services location: LocationServices, the entry point that makes a
// FusedLocationProviderClient backed by the platform LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
