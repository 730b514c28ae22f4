/*
 * Shows one historic place on a map, taken from the BeanHistoricPlaces.Result that arrives in the
 * intent under "places_details". onCreate fills an info strip with the place's image, name and
 * address, parses its latitude and longitude strings into the shared latitude/longitude fields,
 * and asks the map fragment for its map. onMapReady then adds one marker and zooms the camera to
 * those coordinates. The "Get Direction" action reverse-geocodes the same coordinates on a worker
 * thread, then on the UI thread opens a geo: URI in Google Maps or offers to install it. The
 * coordinates must be parsed in onCreate before any map callback or menu click reads them.
 */
package com.renbetix.grenada;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.renbetix.grenada.custom.GPSTracker;
import com.renbetix.grenada.model.BeanHistoricPlaces;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class HistoricalPlaceMap extends AppCompatActivity implements OnMapReadyCallback {
	/**
	 * Null until the first onMapReady; once set, it is what stops later callbacks from adding a
	 * second marker.
	 */
	private GoogleMap googleMap;
	private GPSTracker gps;
	/**
	 * Both stay 0.0 until onCreate parses the place's strings; Double.parseDouble throws
	 * NumberFormatException on an empty or non-numeric string, so the caller must pass real
	 * numbers.
	 */
	private double latitude = 0.0, longitude = 0.0;
	private BeanHistoricPlaces.Result place_details;
	private TextView Title;
	private Toolbar toolbar;
	private ImageView imgRawHistoricalPlace;
	private TextView txtRawHistoricalPlaceName;
	private TextView txtRawHistoricalPlaceAddress;
	private LinearLayout layoutRawHistoricalPlaceInfo;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historical_place_map);
		// Shows image_loading while fetching and bg_noimage for an empty URI or a failed load;
		// RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading)
		.showImageForEmptyUri(R.drawable.bg_noimage)
		.showImageOnFail(R.drawable.bg_noimage)
		.cacheInMemory(true).considerExifParams(true)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();

		// ImageLoader is a process-wide singleton and must be initialised before displayImage is
		// called below.
		ImageLoader.getInstance().init(
		ImageLoaderConfiguration.createDefault(this));
		Typeface Andes = Typeface.createFromAsset(getAssets(),
		"fonts/AndesCondensedBook.otf");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Title.setText("MAP");
		Title.setTypeface(Andes);
		gps = new GPSTracker(HistoricalPlaceMap.this);

		// Same key HistoricalPlacesDetails uses when it starts this screen; the extra must be
		// present, since its getters are called straight away.
		place_details = (BeanHistoricPlaces.Result) getIntent()
		.getSerializableExtra("places_details");
		imgRawHistoricalPlace = (ImageView) findViewById(R.id.imgRawHistoricalPlace);
		txtRawHistoricalPlaceName = (TextView) findViewById(R.id.txtRawHistoricalPlaceName);
		txtRawHistoricalPlaceAddress = (TextView) findViewById(R.id.txtRawHistoricalPlaceAddress);
		layoutRawHistoricalPlaceInfo = (LinearLayout) findViewById(R.id.layoutRawHistoricalPlaceInfo);

		// An empty image string skips the loader and sets the placeholder directly; getImage must
		// not return null here.
		if (place_details.getImage().equals("")) {
			imgRawHistoricalPlace.setImageResource(R.drawable.bg_noimage);
		} else {
			ImageLoader.getInstance().displayImage(place_details.getImage(),
			imgRawHistoricalPlace, options);
		}
		layoutRawHistoricalPlaceInfo.setVisibility(View.VISIBLE);
		txtRawHistoricalPlaceName.setText(place_details.getName());
		txtRawHistoricalPlaceAddress.setText(place_details.getAddress());
		latitude = Double.parseDouble(place_details.getLatitude());
		longitude = Double.parseDouble(place_details.getLongitude());
		// Tapping the info strip closes this screen and returns to the one that opened it.
		layoutRawHistoricalPlaceInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Failures in map setup, such as the fragment not being found, are only printed, and the
		// screen stays open without a map.
		try {
			initilizeMap();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * getMapAsync hands the GoogleMap to onMapReady on the main thread once the map is ready.
	 */
	private void initilizeMap() {
		SupportMapFragment fm = ((SupportMapFragment) getSupportFragmentManager()
		.findFragmentById(R.id.mapHistoricalPlaceMap));
		fm.getMapAsync(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Each onResume requests the map again, so onMapReady can run several times; only its
		// first run adds the marker.
		initilizeMap();
		gps = new GPSTracker(HistoricalPlaceMap.this);
	}

	//Get Direction from Google Maps

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item has no id, so when its listener returns false the click also reaches
		// onOptionsItemSelected, where id 0 matches only the super call.
		MenuItem getDirection = menu
		.add("Get Direction");
		getDirection.setShowAsActionFlags(
		MenuItem.SHOW_AS_ACTION_ALWAYS);
		getDirection
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// getFromLocation may wait on the network, so it runs on its own thread and the
				// directions are handled back on the UI thread. It can return null or an empty list,
				// or throw IOException, and in each of those cases address stays null.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Geocoder gcd = new Geocoder(HistoricalPlaceMap.this,
						Locale.getDefault());
						List<Address> addresses;
						String address = null;
						try {
							// At most one result is requested, because only the first address line
							// is used.
							addresses = gcd.getFromLocation(latitude, longitude, 1);
							if (addresses != null && !addresses.isEmpty()) {
								address = addresses.get(0).getAddressLine(0);
								addresses.get(0).getLocality();
								addresses.get(0).getAdminArea();
								addresses.get(0).getCountryName();
								addresses.get(0).getPostalCode();
								addresses.get(0).getFeatureName();
							}
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						// A final copy, so the UI-thread Runnable can capture the lookup result.
						final String found = address;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								String address = found;
								// The user may have left the screen while the lookup ran.
								if (isFinishing())
									return;
								if (isGoogleMapsInstalled()) {

									String place_title = place_details.getName();
									// Example: latitude 12.05, longitude -61.75, name "Fort
									// George", address "Church St" gives
									// q=12.05%2C-61.75(Fort%20George%2C%20Church%20St); without an
									// address the label is just "(Fort George)". Uri.encode leaves
									// the parentheses as they are.
									String urlgeo = "geo:" + latitude + "," + longitude;
									String geoSubAddress = latitude + "," + longitude +"("+place_title+", "+address+")";
									String geoLatLong = latitude + "," + longitude +"("+place_title+")";
									String uri = urlgeo + "?q="
											+ Uri.encode(address != null ? geoSubAddress : geoLatLong)
											+ "&z=16";

				                    Uri gmmIntentUri = Uri.parse(uri);
				                    Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
									startActivity(intent);

								} else {
									// The dialog cannot be cancelled and has only an Install
									// button, so that button is its only way out.
									AlertDialog.Builder builder = new AlertDialog.Builder(
									                                                      HistoricalPlaceMap.this);
									builder.setMessage("Install Google Maps to get Direction");
									builder.setCancelable(false);
									builder.setPositiveButton("Install", getGoogleMapsListener());
									AlertDialog dialog = builder.create();
									dialog.show();
								}
							}
						});
					}
				}).start();

				// Returning false lets normal menu dispatch continue after the thread has started.
				return false;
			}
		});
		return true;
	}

	/**
	 * Looks up the Maps package by name; NameNotFoundException means it is not installed on this
	 * device.
	 */
	public boolean isGoogleMapsInstalled() {
		try {
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The market: URI opens the store listing for the Maps package; the dialog is dismissed after
	 * the store is launched.
	 */
	public DialogInterface.OnClickListener getGoogleMapsListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"market://details?id=com.google.android.apps.maps"));
				startActivity(intent);
				dialog.dismiss();
			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		// onResume requests the map each time, so this check keeps the marker and camera setup to
		// a single run.
		if (this.googleMap != null)
			return;
		this.googleMap = map;
		this.googleMap.getUiSettings().setCompassEnabled(true);
		this.googleMap.setBuildingsEnabled(true);

		MarkerOptions marker = new MarkerOptions().position(new LatLng(
		                                                               latitude, longitude));
		// adding marker
		this.googleMap.addMarker(marker);

		// Zoom 14 frames the area around the marker; the directions URI uses a closer zoom of 16.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(
		new LatLng(latitude, longitude)).zoom(14).build();
		this.googleMap.animateCamera(CameraUpdateFactory
		                             .newCameraPosition(cameraPosition));
		if (googleMap == null) {
			Toast.makeText(getApplicationContext(),
			"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
		}
	}

}
