/*
 * Shows one business, passed as a serialized BeanBusiness.Product in "business_details", as an
 * info card with its image, name and address above a map. The coordinates are parsed in onCreate
 * before getMapAsync is called, so they are set before onMapReady runs. onMapReady then adds one
 * marker titled with the business name and animates the camera to it. Tapping the card or the up
 * arrow closes the screen.
 */
package com.renbetix.grenada.business;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanBusiness;

/**
 * One business on the map: an info card and one marker at its coordinates.
 */
public class PlaceMap extends AppCompatActivity implements OnMapReadyCallback
{
    private BeanBusiness.Product business_details;
    private GoogleMap googleMap;
    /**
     * The zero defaults are always replaced by the parsed values in onCreate before the map can
     * use them.
     */
    private double latitude = 0, longitude = 0;
    private ImageView imgPlaceMap;
    private TextView txtPlaceMapName, txtPlaceMapAddress;
    private LinearLayout layoutPlaceMapInfo;
    private DisplayImageOptions options;
    private Toolbar toolbar;
    private TextView Title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_map);

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("MAP");
        Title.setTypeface(type);

        business_details = (BeanBusiness.Product) getIntent().getSerializableExtra("business_details");
        // The coordinates must be numeric strings such as "12.05"; a blank or non-numeric value
        // makes parseDouble throw, and the screen does not open.
        latitude = Double.parseDouble(business_details.getLatitude());
        longitude = Double.parseDouble(business_details.getLongitude());

        imgPlaceMap = (ImageView) findViewById(R.id.imgPlaceMap);
        txtPlaceMapName = (TextView) findViewById(R.id.txtPlaceMapName);
        txtPlaceMapAddress = (TextView) findViewById(R.id.txtPlaceMapAddress);
        layoutPlaceMapInfo = (LinearLayout) findViewById(R.id.layoutPlaceMapInfo);

        // An empty image URL uses the local drawable and skips the image loader.
        if (business_details.getImage().equals(""))
        {
            imgPlaceMap.setImageResource(R.drawable.bg_noimage);
        }
        else
        {
            ImageLoader.getInstance().displayImage(business_details.getImage(), imgPlaceMap, options);
        }
        txtPlaceMapName.setText(business_details.getName());
        txtPlaceMapAddress.setText(business_details.getAddress());
        // Selection lets a long address scroll if the layout sets marquee ellipsizing.
        txtPlaceMapAddress.setSelected(true);

        layoutPlaceMapInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady on the main thread; the map is only touched
        // there.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;
        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.setBuildingsEnabled(true);
        LatLng position = new LatLng(latitude, longitude);
        this.googleMap.addMarker(new MarkerOptions().position(position).title(business_details.getName()));
        // Zoom level 14 centred on the marker; animateCamera moves there smoothly instead of
        // jumping.
        CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(14).build();
        this.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }
}
