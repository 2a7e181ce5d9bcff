// STAND-IN, NOT THE REAL GOOGLE MAPS: AN IMAGE FOR A MARKER OR OVERLAY, A DRAWABLE ID OR A BITMAP.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    //FOR TESTS: THE DRAWABLE ID GIVEN TO fromResource, 0 FOR A BITMAP
    public int getResourceId() {
        return resourceId;
    }
}
