/*
 * Shows the places of one category, fetched from a server, both as a list and as coloured markers
 * on a map, and lets the user open a place's details or hand its coordinates to a maps app.
 * onCreate wires the views and asks for the map, and onResume starts the fetch while no places are
 * held. The fetch result and the map arrive asynchronously in either order, and whichever comes
 * second calls DisplayLatLong to add the markers. responseArray is shared by the list adapter, the
 * marker snippets and the click handlers, which all look places up by index, and a marker tap
 * stores the chosen place and its coordinates for the direction button.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.adapter.AdapterInfographic;
import com.renbetix.grenada.custom.GPSTracker;
import com.renbetix.grenada.model.BeanHistoricPlaces;
import com.renbetix.grenada.parsing.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class PureGrenadaTouristMap extends AppCompatActivity implements OnMapReadyCallback {
    private AsyncHttpClient client;
    private Gson gson;
    private TextView txtHistoricalPlacesList, txtHistoricalPlacesMap, txtHistoricalPlaceMapDirection, txtRawHistoricalPlaceName, txtRawHistoricalPlaceAddress;
    private LinearLayout layoutRawHistoricalPlaceInfo;
    private FrameLayout layoutHistoricalPlaceMap;
    private ListView listHistoricalPlaceMap;
    private BeanHistoricPlaces responseObj;
    /**
     * Starts empty rather than null so onResume and onMapReady can test its size before any
     * response arrives; a successful fetch replaces it with the server's list, and both list
     * positions and marker snippets index into it.
     */
    private ArrayList<BeanHistoricPlaces.Result> responseArray = new ArrayList<>();
    /**
     * The last place picked, by a list item or a marker tap; the direction handler reads its name
     * and is only reached after a marker tap has set it.
     */
    private BeanHistoricPlaces.Result place_details;
    private AdapterInfographic adapterInfographic;

    // Google Map
    private GoogleMap googleMap;
    private DisplayImageOptions options;
    /**
     * 0 for both latitude and longitude means no marker has been tapped yet; the direction button
     * checks for exactly that pair.
     */
    private double latitude = 0;
    private double longitude = 0;
    private ImageView imgRawHistoricalPlace;
    private GPSTracker gps;
    private ProgressDialog pd;

    private Toolbar toolbar;
    private TextView Title;
    private String cat_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puregrenada_map);

        // Options for the place photo in the info card: a placeholder while loading, a fallback
        // for an empty URI or a failed load, an in-memory cache, and RGB_565, which uses 2 bytes
        // per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.bg_noimage)
                .showImageOnFail(R.drawable.bg_noimage)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


        client = new AsyncHttpClient();
        // The timeout is given in milliseconds, so 60000 allows the fetch 60 seconds.
        client.setTimeout(60000);
        gson = new Gson();

        pd = new ProgressDialog(this);
        pd.setMessage("Loading..");
        // The back button can cancel the dialog, but taps outside it cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        // The shared image loader must be initialized before the marker click handler calls
        // displayImage or cancelDisplayTask on it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // Font path
        String fontPath = "fonts/AndesCondensedBook.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("LOCATIONS");
        Title.setTypeface(tf);


        gps = new GPSTracker(this);

        // Requires the launching intent to carry extras; cat_id becomes the only request parameter
        // in loadItems.
        cat_id = getIntent().getExtras().getString("cat_id");

        imgRawHistoricalPlace = (ImageView) findViewById(R.id.imgRawHistoricalPlace);
        txtRawHistoricalPlaceName = (TextView) findViewById(R.id.txtRawHistoricalPlaceName);
        txtRawHistoricalPlaceAddress = (TextView) findViewById(R.id.txtRawHistoricalPlaceAddress);
        layoutRawHistoricalPlaceInfo = (LinearLayout) findViewById(R.id.layoutRawHistoricalPlaceInfo);
        // The info card stays hidden until a marker is tapped.
        layoutRawHistoricalPlaceInfo.setVisibility(View.GONE);

        layoutHistoricalPlaceMap = (FrameLayout) findViewById(R.id.layoutHistoricalPlaceMap);

        listHistoricalPlaceMap = (ListView) findViewById(R.id.listHistoricalPlaceMap);

        txtHistoricalPlacesList = (TextView) findViewById(R.id.txtHistoricalPlacesList);
        txtHistoricalPlacesMap = (TextView) findViewById(R.id.txtHistoricalPlacesMap);
        txtHistoricalPlaceMapDirection = (TextView) findViewById(R.id.txtHistoricalPlaceMapDirection);

        // The list tab starts out highlighted; the two tab handlers below swap the blue-on-white
        // and light-grey/dark colour pairs between the tabs.
        txtHistoricalPlacesList.setBackgroundColor(Color.parseColor("#0277BD"));
        txtHistoricalPlacesList.setTextColor(Color.parseColor("#ffffff"));

        // The map is delivered later to onMapReady; until then googleMap stays null.
        initilizeMap();

        txtHistoricalPlacesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listHistoricalPlaceMap.setVisibility(View.VISIBLE);
                layoutHistoricalPlaceMap.setVisibility(View.GONE);
                // Hiding the card does not reset latitude and longitude, and the map tab does not
                // show the card again, so after switching back the direction button still targets
                // the last tapped marker.
                layoutRawHistoricalPlaceInfo.setVisibility(View.GONE);
                txtHistoricalPlacesList.setBackgroundColor(Color.parseColor("#0277BD"));
                txtHistoricalPlacesList.setTextColor(Color.parseColor("#ffffff"));
                txtHistoricalPlacesMap.setBackgroundColor(Color.parseColor("#ecf0f1"));
                txtHistoricalPlacesMap.setTextColor(Color.parseColor("#111111"));
            }
        });
        txtHistoricalPlacesMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listHistoricalPlaceMap.setVisibility(View.GONE);
                layoutHistoricalPlaceMap.setVisibility(View.VISIBLE);
                txtHistoricalPlacesMap.setBackgroundColor(Color.parseColor("#0277BD"));
                txtHistoricalPlacesMap.setTextColor(Color.parseColor("#ffffff"));
                txtHistoricalPlacesList.setBackgroundColor(Color.parseColor("#ecf0f1"));
                txtHistoricalPlacesList.setTextColor(Color.parseColor("#111111"));
            }
        });

        listHistoricalPlaceMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into responseArray because the adapter was built over
                // that same list.
                place_details = responseArray.get(position);
                Intent i = new Intent(getApplicationContext(), HistoricalPlacesDetails.class);
                i.putExtra("places_details", place_details);
                i.putExtra("title", "");
                startActivity(i);

            }
        });

        txtHistoricalPlaceMapDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both coordinates exactly 0 is the unset state from the field initializers.
                if (latitude == 0 & longitude == 0) {
                    Toast.makeText(getApplicationContext(), "Please click marker on the map to start navigation", Toast.LENGTH_LONG).show();
                } else {
                    // The geocoder may wait on the network, so the lookup runs on its own thread and
                    // the directions are handled back on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Geocoder geocoder;
                            String address = null;
                            geocoder = new Geocoder(PureGrenadaTouristMap.this, Locale.getDefault());
                            try {
                                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                                // The geocoder may find no address for the location
                                if (addresses != null && !addresses.isEmpty()) {
                                    address = addresses.get(0).getAddressLine(0);
                                    String city = addresses.get(0).getLocality();
                                    String state = addresses.get(0).getAdminArea();
                                    String country = addresses.get(0).getCountryName();
                                    String postalCode = addresses.get(0).getPostalCode();
                                    String knownName = addresses.get(0).getFeatureName();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Copied into a final local so the UI-thread runnable can capture it;
                            // it stays null when the lookup threw or found no address.
                            final String found = address;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String address = found;
                                    // The user may have left the screen while the lookup ran.
                                    if (isFinishing())
                                        return;
                                    if (isGoogleMapsInstalled()) {
                                        String LocName = place_details.getName();
                                        // Builds a geo URI with a query of the coordinates
                                        // followed by a parenthesised label, which is the place
                                        // name plus the address when one was found, and zoom 16;
                                        // for example, at 12.0,-61.7 with the name Fort and no
                                        // address, the query text before encoding is
                                        // 12.0,-61.7(Fort).
                                        String uri = "geo:" + latitude + "," + longitude;

                                        if (address != null) {
                                            uri += "?q=" + Uri.encode(latitude + "," + longitude + "(" + LocName + ", " + address + ")") + "&z=16";
                                        } else {
                                            uri += "?q=" + Uri.encode(latitude + "," + longitude + "(" + LocName + ")") + "&z=16";
                                        }
                                        Uri gmmIntentUri = Uri.parse(uri);
                                        System.out.println("Get Direction:" + uri);
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                        startActivity(mapIntent);
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(PureGrenadaTouristMap.this);
                                        builder.setMessage("Install Google Maps to get Direction");
                                        // The dialog cannot be cancelled, so only the Install
                                        // button, which opens the store page through
                                        // getGoogleMapsListener, closes it.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Install", getGoogleMapsListener());
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                }
                            });
                        }
                    }).start();


                }
            }
        });


    }

    protected void loadItems() {
        // When the flag is false, no request is made and the progress dialog is never shown.
        if (Constants.IS_INTERNET) {
            pd.show();

            RequestParams requestParams = new RequestParams();
            requestParams.add("cat_id", cat_id);
            // cat_id is posted as a form parameter to BASE_URL plus this path; the handler's
            // callbacks change views directly.
            client.post(getApplicationContext(), Constants.BASE_URL + "api/pg_tourists.php", requestParams, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                    // Decodes the body with the platform default charset before Gson parses it
                    // into the response bean.
                    String response = new String(responseBytes);
                    responseObj = gson.fromJson(response, BeanHistoricPlaces.class);
                    // The status string "1" marks success; any other value shows the server's
                    // message and leaves the places held so far unchanged.
                    if (responseObj.getStatus().equals("1")) {
                        responseArray = responseObj.getResult();
                        adapterInfographic = new AdapterInfographic(getApplicationContext(), R.layout.raw_infographic, responseArray);
                        listHistoricalPlaceMap.setAdapter(adapterInfographic);

                        // An empty result leaves responseArray empty, so the next onResume fetches
                        // again.
                        if (responseArray.size() == 0) {
                            Toast.makeText(getApplicationContext(), "No Items to display", Toast.LENGTH_SHORT).show();
                        } else {
                            // Markers are added only if onMapReady has already run; otherwise a
                            // toast is shown and onMapReady adds them.
                            DisplayLatLong();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed on both the success and failure paths, so it never
                    // stays up after a reply.
                    pd.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function to display latitude & longitude of all places on the maps
     */
    protected void DisplayLatLong() {
        // googleMap is null until onMapReady has run.
        if (googleMap != null) {
            for (int i = 0; i < responseArray.size(); i++) {
                // Coordinates arrive as strings, and each must parse as a double, or parseDouble
                // throws NumberFormatException.
                double lat = Double.parseDouble(responseArray.get(i).getLatitude());
                double log = Double.parseDouble(responseArray.get(i).getLongitude());

                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, log));
                // The snippet carries the index as text so the click handler can find the place
                // again; for example, the third place gets snippet "2".
                markerOptions.snippet(String.valueOf(i));
                markerOptions.icon(getMarkerIcon(responseArray.get(i).getColor()));
                markerOptions.title(responseArray.get(i).getName());
                googleMap.addMarker(markerOptions);

                // A map holds one marker-click listener, so each pass replaces it with an
                // equivalent one, and the last one set handles taps on every marker.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Reverses the snippet encoding back to the responseArray index.
                        int pos = Integer.parseInt(marker.getSnippet());

                        // Get Lat Long Of Clicked Location
                        place_details = responseArray.get(pos);
                        latitude = Double.parseDouble(place_details.getLatitude());
                        longitude = Double.parseDouble(place_details.getLongitude());

                        // For an empty image string, any pending load for this view is cancelled
                        // first, so a photo of a previously tapped place cannot replace the
                        // placeholder after it is set.
                        if (place_details.getImage().equals("")) {
                            ImageLoader.getInstance().cancelDisplayTask(imgRawHistoricalPlace);
                            imgRawHistoricalPlace.setImageResource(R.drawable.bg_noimage);
                        } else {
                            ImageLoader.getInstance().displayImage(place_details.getImage(), imgRawHistoricalPlace, options);
                        }


                        layoutRawHistoricalPlaceInfo.setVisibility(View.VISIBLE);
                        txtRawHistoricalPlaceName.setText(place_details.getName());
                        txtRawHistoricalPlaceAddress.setText(place_details.getAddress());

                        // Set again on each tap; it reads place_details when clicked, so it opens
                        // whichever place the card currently shows.
                        layoutRawHistoricalPlaceInfo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(getApplicationContext(), HistoricalPlacesDetails.class);
                                i.putExtra("places_details", place_details);
                                i.putExtra("title", "");
                                startActivity(i);

                            }
                        });
                        // Returning true consumes the tap, so the map skips its default reaction
                        // of showing the info window and centring on the marker.
                        return true;
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), "Map not initialized", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * function to request the map; it is delivered to onMapReady
     */
    private void initilizeMap() {
        // The fragment must exist in the layout; getMapAsync later hands the map to onMapReady on
        // the main thread.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapHistoricalPlaceMap);
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while nothing is held, so returning from the details screen keeps the
        // loaded places and markers.
        if (responseArray.size() == 0) {
            loadItems();
        }
        gps = new GPSTracker(PureGrenadaTouristMap.this);
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the maps package is absent, which
     * becomes false; otherwise the result is true.
     */
    public boolean isGoogleMapsInstalled() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public DialogInterface.OnClickListener getGoogleMapsListener(){
        return new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses a market URI to open the store listing for the maps app.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("market://details?id=com.google.android.apps.maps"));
                startActivity(goToMarket);
                dialog.dismiss();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes this screen and reports the item as handled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the hue (0 to 360) is passed on, because default markers are tinted by hue alone; for
     * example "#FF0000" gives hue 0, a red marker, and "#0000FF" gives 240, a blue one, while
     * Color.parseColor throws IllegalArgumentException for a string it cannot read.
     */
    public BitmapDescriptor getMarkerIcon(String color) {
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(color), hsv);
        return BitmapDescriptorFactory.defaultMarker(hsv[0]);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.setBuildingsEnabled(true);

        // The camera starts at a fixed point at zoom 11 and animates there rather than jumping.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(12.091089, -61.690313))
                .zoom(11).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // Places that arrived before the map get their markers now.
        if (responseArray.size() > 0) {
            DisplayLatLong();
        }

        if (googleMap == null) {
            Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }
}
