// STAND-IN, NOT THE REAL GOOGLE MAPS: WHERE THE CAMERA SHOULD GO.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
