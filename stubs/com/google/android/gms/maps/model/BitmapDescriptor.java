// STAND-IN, NOT THE REAL GOOGLE MAPS: AN IMAGE FOR A MARKER OR OVERLAY, A DRAWABLE ID OR A BITMAP.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    //FOR TESTS: THE DRAWABLE ID GIVEN TO fromResource, 0 FOR A BITMAP
    public int getResourceId() {
        return resourceId;
    }

    //FOR TESTS: THE BITMAP GIVEN TO fromBitmap, null FOR A RESOURCE
    public Bitmap getBitmap() {
        return bitmap;
    }
}
