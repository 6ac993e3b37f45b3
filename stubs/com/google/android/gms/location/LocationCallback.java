// Stand-in for Google Play services location: LocationCallback, told of each fix by
// FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public abstract void onLocationResult(LocationResult locationResult);
}
