// STAND-IN, NOT THE REAL GOOGLE MAPS: A GROUND OVERLAY ON THE MAP, COPIED FROM ITS OPTIONS.
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    private final float transparency;

    //MADE BY GoogleMap.addGroundOverlay
    public GroundOverlay(GroundOverlayOptions options) {
        transparency = options.getTransparency();
    }

    public float getTransparency() {
        return transparency;
    }
}
