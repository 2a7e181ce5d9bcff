/*
 * Shows the user's current location and a list of nearby places on one Google map. onCreate copies
 * the serialized place list and current coordinates from the intent into fields, sets up the
 * toolbar and, when Google Play services are available, requests the map asynchronously. The ready
 * callback stores it and calls addmarkers, which draws a red current-location pin, one pin per
 * place and a translucent circle around the current location. Tapping a pin records its position
 * in tappedPin and reveals a button that opens that position in another app; leaving returns
 * RESULT_OK.
 */
package com.david.extreme_trip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.david.extreme_trip.recyclerview.ItemData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class Activity_Show_Near_By_Place_Map extends AppCompatActivity {
    double latitude;
    double longitude;
    /**
     * Copies of the places received in the intent; each item's latitude and longitude are strings,
     * parsed when its pin is drawn.
     */
    ArrayList<ItemData> mapitems;
    GoogleMap googleMap;
    Toolbar toolbar;
    // The pin last tapped, which the open-with button opens
    LatLng tappedPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);
        mapitems = new ArrayList<>();
        Bundle bundleMap = getIntent().getExtras();
        if (bundleMap != null) {
            // The extras must carry the list under allPlacePin, because its size is read without a
            // null check; the current coordinates come as doubles and default to 0.0 when absent.
            ArrayList<ItemData> allMapPins = (ArrayList<ItemData>) bundleMap.getSerializable("allPlacePin");
            latitude = bundleMap.getDouble("latCurrent");
            longitude = bundleMap.getDouble("longCurrent");
            Log.d("All Review Bundle", allMapPins.size() + "");
            for (int i = 0; i < allMapPins.size(); i++) {
                ItemData item = allMapPins.get(i);
                mapitems.add(item);
            }
        }
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#55000000"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        int isavailabe = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.getBaseContext());
        if (isavailabe != ConnectionResult.SUCCESS) {
            // Google Play Service is not Available
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isavailabe, this, 10);
            if (errorDialog != null) {
                errorDialog.show();
            }
        } else {
            MapFragment mapFragment = (MapFragment) getFragmentManager()
                    .findFragmentById(R.id.google_map);

            // googleMap stays null until this callback fires, and every drawing step runs from
            // addmarkers inside it.
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap Map) {
                    googleMap = Map;
                    addmarkers();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Routing the up button through onBackPressed gives both exits the same RESULT_OK
                // result, carried by an empty data intent.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    private void addmarkers() {
        // Hidden until a pin is tapped, so tappedPin is always set by the time this button can be
        // clicked.
        findViewById(R.id.openWithOption).setVisibility(View.GONE);
        findViewById(R.id.openWithOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("geo:" + tappedPin.latitude + "," + tappedPin.longitude));
                Intent chooser = Intent.createChooser(intent, "");
                startActivity(chooser);

            }
        });

        // One MarkerOptions object serves every pin; the current-location pin sets no snippet, and
        // each place pin overwrites position, title, snippet and icon before being added.
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latlag = new LatLng(latitude, longitude);
        markerOptions.position(latlag);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker));

        markerOptions.title("\u200E" + this.getResources().getString(R.string.CurrentLocation));
        googleMap.addMarker(markerOptions);
        // Zoom 10 shows a wider area than the zoom 15 used for a single place.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlag, 10));


        for (int i = 0; i < mapitems.size(); i++) {
            LatLng latlag1 = new LatLng(Double.parseDouble(mapitems.get(i).latitude), Double.parseDouble(mapitems.get(i).longitude));
            markerOptions.position(latlag1);
            markerOptions.title("\u200E" + mapitems.get(i).getplaceName());
            markerOptions.snippet("\u200E" + mapitems.get(i).getplaceAddress());
            // Places with business_place 0 get blue pins and all others gold, leaving red for the
            // current location.
            if (mapitems.get(i).business_place == 0) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_marker));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gold_marker));
            }
            googleMap.addMarker(markerOptions);
        }
        addCircleToMap();
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The open-with button reads this position; tapping the current-location pin sets
                // it too.
                tappedPin = marker.getPosition();
                findViewById(R.id.openWithOption).setVisibility(View.VISIBLE);
                // False keeps the default behaviour of opening the info window and centring on the
                // pin.
                return false;
            }
        });

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                findViewById(R.id.openWithOption).setVisibility(View.GONE);
            }
        });
    }

    private void addCircleToMap() {
        double lat = latitude;
        double lng = longitude;

        LatLng latLng = new LatLng(lat, lng);

        //generate a bitmap with circle inside
        int d = 500; //diameter
        // A new ARGB_8888 bitmap starts fully transparent, so only the filled circle of radius 250
        // centred at (250, 250) shows and the corners stay clear.
        Bitmap bm = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.app_bg_color));
        // The overlay stretches this image over 50,000 by 50,000 metres centred on the current
        // location, so the circle spans 50 km, a radius of 25 km, drawn at 0.8 transparency.
        c.drawCircle(d / 2, d / 2, d / 2, p);

        // Construct a BitmapDescriptor from our circle bitmap
        BitmapDescriptor bmD = BitmapDescriptorFactory.fromBitmap(bm);

        // Add a ground overlay
        googleMap.addGroundOverlay(new GroundOverlayOptions().
                image(bmD).
                position(latLng, 50000, 50000).
                transparency(0.8f));
    }
}
