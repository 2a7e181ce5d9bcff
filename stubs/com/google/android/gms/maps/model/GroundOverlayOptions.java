// STAND-IN, NOT THE REAL GOOGLE MAPS: AN IMAGE LAID FLAT ON THE MAP; ONLY ITS TRANSPARENCY IS KEPT.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {

    private float transparency;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        return this;
    }

    //CENTRED ON location, width AND height IN METRES
    public GroundOverlayOptions position(LatLng location, float width, float height) {
        return this;
    }

    //0 OPAQUE .. 1 INVISIBLE
    public GroundOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public float getTransparency() {
        return transparency;
    }
}
