// Stand-in for Google Maps: BitmapDescriptor, the image of a marker. Nothing is drawn, so it holds nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
