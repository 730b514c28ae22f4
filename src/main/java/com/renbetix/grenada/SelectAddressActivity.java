/*
 * Lets the user pick a point by panning a map: a marker follows the camera centre, and the button
 * writes that centre as strings into AddEvent's static latitude and longitude, then closes the
 * screen. The map opens at the previously stored point, or at a fixed default when both stored
 * strings are empty.
 */
package com.renbetix.grenada;

import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

public class SelectAddressActivity extends AppCompatActivity implements OnMapReadyCallback {
    private GoogleMap mMap;
    private Marker markerCurrent;
    private Toolbar toolbar;
    private TextView Title;
    Button btnAddress;
    private LatLng latLon;

    private String address;
    Geocoder geocoder;
    List<Address> addresses;
    /**
     * Holds the current pick; it is null until onMapReady runs.
     */
    private LatLng location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        // Font path
        String fontPath = "fonts/AndesCondensedBook.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Title.setSelected(true);
        Title.setTypeface(tf);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("Address");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        geocoder = new Geocoder(this, Locale.getDefault());

        btnAddress = (Button) findViewById(R.id.btnAddress);
        btnAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // location is the camera centre from the last camera change, or the marker's
                // starting point before any. Before the map has loaded, the earlier pick stays.
                if (location != null) {
                    AddEvent.latitude = String.valueOf(location.latitude);
                    AddEvent.longitude = String.valueOf(location.longitude);
                }
                SelectAddressActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen; in both cases the superclass handler's result is
        // returned.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The default is used only when both stored strings are empty; otherwise both are parsed
        // as doubles.
        if (AddEvent.latitude.isEmpty() && AddEvent.longitude.isEmpty()) {
            latLon = new LatLng(12.1164792, -61.7465281);
        } else {
            latLon = new LatLng(Double.parseDouble(AddEvent.latitude), Double.parseDouble(AddEvent.longitude));
        }

        MarkerOptions markerOptions = new MarkerOptions().position(latLon).title("");
        // The marker is kept so the camera listener can move it.
        markerCurrent = mMap.addMarker(markerOptions);
        location = latLon;
        // Jumps to the start point at zoom 11 without animating.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLon, 11));
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Runs for every camera change, including the initial move; for example, panning
                // until the centre sits at 12.05, -61.75 makes the button store "12.05" and
                // "-61.75".
                location = cameraPosition.target;
                markerCurrent.setPosition(cameraPosition.target);
            }
        });


    }
}
