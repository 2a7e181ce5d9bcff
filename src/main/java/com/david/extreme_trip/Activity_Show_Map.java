/*
 * Shows one place as a pin on a Google map. onCreate reads the place's name, address, coordinates
 * and business flag from the launching intent into fields, sets up the toolbar and, only when
 * Google Play services report success, asks the map fragment for its map. The ready callback
 * stores the map and calls addmarkers, which draws the pin from those fields. Tapping the pin
 * shows a button that hands the coordinates and address to another app, and tapping the map hides
 * it again.
 */
package com.david.extreme_trip;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class Activity_Show_Map extends AppCompatActivity {
    double latitude;
    double longitude;
    String name, address;
    /**
     * Zero selects the red pin and any other value the gold one; getInt yields 0 when the key is
     * missing.
     */
    int business_place;
    GoogleMap googleMap;
    Marker mapMarker;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_map);
        Bundle bn = getIntent().getExtras();
        if (bn != null) {
            name = bn.getString("name");
            // Both coordinate extras must be present as numeric strings, since Double.parseDouble
            // throws on null or malformed text; without any extras the coordinates stay 0.0.
            latitude = Double.parseDouble(bn.getString("Latitude"));
            longitude = Double.parseDouble(bn.getString("Longitude"));
            address = bn.getString("address");
            business_place = bn.getInt("Business_place");

        }
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setBackgroundColor(Color.parseColor("#55000000"));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_back_white);
        // The map is only requested when this check returns SUCCESS; otherwise the library's error
        // dialog is shown if it supplies one, and the screen stays without a map.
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

            // The map arrives asynchronously, so googleMap is null until this callback runs and
            // addmarkers must not be called before it.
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
                finish();
                break;
        }
        // The home case still falls through to the superclass after finishing.
        return super.onOptionsItemSelected(item);
    }

    private void addmarkers() {
        // The open-with button starts hidden and only appears once the pin is tapped.
        findViewById(R.id.openWithOption).setVisibility(View.GONE);
        findViewById(R.id.openWithOption).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address)));
                Intent chooser = Intent.createChooser(intent, "");
                startActivity(chooser);

            }
        });

        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latlag = new LatLng(latitude, longitude);
        markerOptions.position(latlag);
        // Prefixing the left-to-right mark sets the starting text direction of the title and
        // snippet whatever script the name or address uses.
        markerOptions.title("\u200E" + name);
        markerOptions.snippet("\u200E" + address);
        if (business_place == 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.red_marker));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gold_marker));
        }
        mapMarker = googleMap.addMarker(markerOptions);
        // Zoom level 15 frames the single place closely.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlag, 15));
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                findViewById(R.id.openWithOption).setVisibility(View.VISIBLE);
                // Returning false keeps the map's default marker behaviour, so the info window
                // still opens and the camera still centres on the pin.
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
}
