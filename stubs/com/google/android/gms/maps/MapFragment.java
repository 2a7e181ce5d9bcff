// STAND-IN, NOT THE REAL GOOGLE MAPS: A FRAMEWORK FRAGMENT FOR A LAYOUT'S
// <fragment android:name="com.google.android.gms.maps.MapFragment">. IT DRAWS NO MAP, ONLY A
// PLAIN COLOURED VIEW; ITS GoogleMap KEEPS WHAT THE APP PUTS ON IT.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        //PALE GREEN-GREY, LIKE AN EMPTY MAP
        view.setBackgroundColor(Color.rgb(0xCF, 0xDD, 0xC8));
        return view;
    }

    //HANDS THE MAP TO THE CALLBACK ON THE MAIN LOOPER
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
