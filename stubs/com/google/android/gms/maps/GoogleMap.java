// STAND-IN, NOT THE REAL GOOGLE MAPS: IT KEEPS THE MARKERS, GROUND OVERLAYS, CAMERA AND
// LISTENERS THE APP SETS. A TEST READS THEM (getMarkers, getGroundOverlays, getCameraPosition)
// AND FIRES THE LISTENERS (clickMap, clickMarker), ON THE MAIN THREAD.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        //true WHEN THE LISTENER HANDLED IT; false LETS THE MAP CENTRE THE MARKER
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap() {
    }

    //THE MARKER TAKES A COPY OF THE OPTIONS, SO THE CALLER MAY REUSE THEM
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    //NO ANIMATION: THE CAMERA IS THERE AT ONCE
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    //REMOVES EVERY MARKER AND OVERLAY
    public void clear() {
        markers.clear();
        groundOverlays.clear();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // ---- FOR TESTS (THE REAL MAP HAS NO SUCH MEMBERS) ----

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<GroundOverlay> getGroundOverlays() {
        return Collections.unmodifiableList(groundOverlays);
    }

    //A TAP ON THE MAP AWAY FROM MARKERS: TELLS THE MAP-CLICK LISTENER
    public void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    //A TAP ON A MARKER: TELLS THE MARKER-CLICK LISTENER; UNLESS IT ANSWERS true, CENTRES THE
    //CAMERA ON THE MARKER. ANSWERS WHAT THE LISTENER ANSWERED.
    public boolean clickMarker(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!handled) {
            cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom);
        }
        return handled;
    }
}
