// Stand-in for Google Maps: OnMapReadyCallback, told by SupportMapFragment when its GoogleMap exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
