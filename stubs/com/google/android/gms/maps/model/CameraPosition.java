// STAND-IN, NOT THE REAL GOOGLE MAPS: WHERE THE CAMERA LOOKS AND HOW CLOSE.
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
