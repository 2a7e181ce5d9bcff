// STAND-IN, NOT THE REAL GOOGLE MAPS.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
