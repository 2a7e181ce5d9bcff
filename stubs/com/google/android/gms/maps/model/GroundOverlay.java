// STAND-IN, NOT THE REAL GOOGLE MAPS: A GROUND OVERLAY ON THE MAP, COPIED FROM ITS OPTIONS.
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    private final GroundOverlayOptions options;

    //MADE BY GoogleMap.addGroundOverlay
    public GroundOverlay(GroundOverlayOptions options) {
        this.options = new GroundOverlayOptions().image(options.getImage())
                .position(options.getLocation(), options.getWidth(), options.getHeight())
                .transparency(options.getTransparency());
    }

    public LatLng getPosition() {
        return options.getLocation();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public float getHeight() {
        return options.getHeight();
    }

    public float getTransparency() {
        return options.getTransparency();
    }

    //FOR TESTS
    public BitmapDescriptor getImage() {
        return options.getImage();
    }
}
