// Stand-in for Google Maps: Marker, a point added to a GoogleMap. Its info window is the view the
// map's InfoWindowAdapter makes, shown inside the map's view.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final String id;
    private final MarkerOptions options;
    private final GoogleMap map;
    private View infoWindow;

    /** Made by GoogleMap.addMarker. */
    public Marker(String id, MarkerOptions options, GoogleMap map) {
        this.id = id;
        this.options = options;
        this.map = map;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void showInfoWindow() {
        infoWindow = map.showInfoWindow(this);
    }

    /** False once the map is cleared or another marker's window is shown. */
    public boolean isInfoWindowShown() {
        return infoWindow != null && infoWindow.getParent() != null;
    }
}
