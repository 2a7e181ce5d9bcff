// STAND-IN, NOT THE REAL GOOGLE MAPS: A MARKER ON THE MAP, COPIED FROM ITS OPTIONS WHEN ADDED.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    //MADE BY GoogleMap.addMarker
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    //FOR TESTS: THE ICON IT WAS ADDED WITH
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
