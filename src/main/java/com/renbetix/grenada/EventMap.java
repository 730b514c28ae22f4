/*
 * Shows one event as an info card and a single map marker, and offers a "Get Direction" action for
 * it. The event arrives as a serialized BeanEvents.Result under "event_details" in the launching
 * intent. onCreate fills the card, parses the event's latitude and longitude into fields, and asks
 * the map fragment for its map; onResume asks again, and onMapReady keeps only the first map it
 * receives before adding the marker and moving the camera. The direction action reverse-geocodes
 * those same coordinates on a worker thread. Back on the UI thread it either opens a geo: URI when
 * the Google Maps package is installed, or shows a dialog that opens the store page for it.
 */
package com.renbetix.grenada;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.renbetix.grenada.model.BeanEvents;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class EventMap extends AppCompatActivity implements OnMapReadyCallback
{
	/**
	 * Set once in onCreate from the intent extra and dereferenced there without a null check, so
	 * the activity must be started with "event_details".
	 */
	private BeanEvents.Result event_details;
	private GoogleMap googleMap;
	/**
	 * Stay 0 only until onCreate parses the event's coordinates; the marker, the camera and the
	 * direction lookup all read these fields.
	 */
	private double latitude=0,longitude=0;
	private GPSTracker gps;
	private ImageView imgRawEventList;
	private TextView txtRawEventListName,txtRawEventListLandmark,txtRawEventListAddress;
	private LinearLayout layoutRawEventsListInfo;
	private DisplayImageOptions options;
	private Toolbar toolbar;
	private TextView Title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_map);


		// Images show a loading drawable while fetching and the no-image drawable for an empty URI
		// or a failed load; RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage)
				.cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		Typeface type=Typeface.createFromAsset(getAssets(),"fonts/AndesCondensedBook.otf");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Title.setText("MAP");
		Title.setTypeface(type);

		gps= new GPSTracker(EventMap.this);

		event_details=(BeanEvents.Result) getIntent().getSerializableExtra("event_details");

		imgRawEventList=(ImageView) findViewById(R.id.imgRawEventList);
		txtRawEventListName=(TextView) findViewById(R.id.txtRawEventListName);
		txtRawEventListLandmark=(TextView) findViewById(R.id.txtRawEventListLandmark);
		txtRawEventListAddress=(TextView) findViewById(R.id.txtRawEventListAddress);
		layoutRawEventsListInfo=(LinearLayout) findViewById(R.id.layoutRawEventsListInfo);


		// An empty image string uses the local no-image drawable instead of calling the loader.
		if(event_details.getImage().equals(""))
		{
			imgRawEventList.setImageResource(R.drawable.bg_noimage);
		}
		else
		{
			ImageLoader.getInstance().displayImage(event_details.getImage(),imgRawEventList,options);
		}
		layoutRawEventsListInfo.setVisibility(View.VISIBLE);
		txtRawEventListName.setText(event_details.getName());
		txtRawEventListAddress.setText(event_details.getVenue());
		// An empty landmark hides its row; otherwise the view is marked selected, which a TextView
		// needs for marquee scrolling if its layout enables it.
		if(event_details.getLandmark().equals(""))
		{
			txtRawEventListLandmark.setVisibility(View.GONE);
		}else{
			txtRawEventListLandmark.setSelected(true);
			txtRawEventListLandmark.setText("Landmark: "+event_details.getLandmark());
		}

		// parseDouble needs numeric text, e.g. "12.05" and "-61.75" give 12.05 and -61.75;
		// non-numeric text throws and ends onCreate.
		latitude=Double.parseDouble(event_details.getLatitude());
		longitude=Double.parseDouble(event_details.getLongitude());

		// Tapping the info card closes this screen and returns to the previous activity.
		layoutRawEventsListInfo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Any exception while requesting the map, such as a missing fragment, is printed and the
		// screen stays without a map.
		try
		{
			// Loading map
			initilizeMap();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Function to load maps. If map is not created it requests it asynchronously
	 * */

	private void initilizeMap() {

        // googleMap is set only in onMapReady, so until the first callback each call from onCreate
        // or onResume sends another getMapAsync request; afterwards the call does nothing.
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment)
                    getSupportFragmentManager().findFragmentById(R.id.mapEventMap);
            mapFragment.getMapAsync(this);
        }
	}



	@Override
	public void onResume()
	{
		super.onResume();

		initilizeMap();
		gps=new GPSTracker(EventMap.this);
	}


	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The item is built in code rather than from a menu resource and always sits in the action
		// bar.
		MenuItem item= menu.add("Get Direction");
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
       	item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// The geocoder may wait on the network, so the lookup runs on its own thread and
				// the directions are handled back on the UI thread.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Geocoder geocoder;
						List<Address> addresses = null;
						geocoder = new Geocoder(EventMap.this, Locale.getDefault());
						String address = null;
						try
						{
							// Asks for at most one address near the event's point; an IOException,
							// such as no network, leaves address null.
							addresses = geocoder.getFromLocation(latitude, longitude, 1);
							if (addresses != null && !addresses.isEmpty())
							{
								// Only the first address line reaches the directions label.
								address = addresses.get(0).getAddressLine(0);
								String city = addresses.get(0).getLocality();
								String state = addresses.get(0).getAdminArea();
								String country = addresses.get(0).getCountryName();
								String postalCode = addresses.get(0).getPostalCode();
								String knownName = addresses.get(0).getFeatureName(); // Only if available else return NULL
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						// A final copy lets the UI-thread runnable read the result of the lookup.
						final String found = address;
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								String address = found;
								// The user may have left the screen while the lookup ran.
								if (isFinishing())
									return;
								if (isGoogleMapsInstalled())
								{
									String name= event_details.getName();
									// With lat 12.05, lon -61.75, name "Fair" and address "Main
									// St", the URL becomes
									// geo:12.05,-61.75?q=12.05%2C-61.75(Fair%2C%20Main%20St)&z=16,
									// a labelled pin at zoom 16.
									String geoUri = "geo:" + latitude + "," + longitude;

									String locationAddress;
									// Without a geocoded address the label holds only the event
									// name.
									if(address!=null)
									{
				                        locationAddress=latitude + "," + longitude + "("+name+", "+address+")";
									}
									else
									{
										locationAddress=latitude + "," + longitude + "("+name+")";
									}
									String encodedLocAdd= Uri.encode(locationAddress);
									String url= geoUri + "?q=" + encodedLocAdd + "&z=16";
									Uri gmmIntentUri = Uri.parse(url);

									Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
									startActivity(mapIntent);
								}
								else
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(EventMap.this);
									builder.setMessage("Install Google Maps to get Direction");
									// Not cancelable and with only a positive button, so the
									// dialog closes only through Install.
									builder.setCancelable(false);

									builder.setPositiveButton("Install", getGoogleMapsListener());
									AlertDialog alert = builder.create();
									alert.show();
								}
							}
						});
					}
				}).start();
				// Returning false leaves the click unconsumed, so it also reaches
				// onOptionsItemSelected, which handles only the home item.
				return false;
			}
		});
		return true;
	}

	/**
	 * Asks the package manager for the Maps package; NameNotFoundException means it is not
	 * installed.
	 */
	public boolean isGoogleMapsInstalled()
	{
		try
		{
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}



	/**
	 * Builds the install dialog's listener: it opens the store's details page for the Maps package
	 * through a market: URI, then dismisses the dialog.
	 */
	public DialogInterface.OnClickListener getGoogleMapsListener()
	{
		return new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int id)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
				startActivity(intent);
				dialog.dismiss();

			}
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow arrives as android.R.id.home and simply finishes the activity.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		} else
			return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// onCreate and onResume both ask for the map; only the first answer draws the marker.
		if (this.googleMap != null)
			return;
		// Storing the map makes later initilizeMap calls stop requesting it.
		this.googleMap=googleMap;

        this.googleMap.getUiSettings().setCompassEnabled(true);
        this.googleMap.setBuildingsEnabled(true);
        MarkerOptions marker = new MarkerOptions().position(new LatLng(
                latitude, longitude));
        this.googleMap.addMarker(marker);

        // The camera animates to the marker position at zoom level 14.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude)).zoom(14).build();

        this.googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

		// check if map is created successfully or not
		if (this.googleMap == null)
		{
			Toast.makeText(getApplicationContext(),
					"Sorry! unable to create maps", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
