/*
 * Shows the businesses passed in the launching intent as a searchable, sortable list that can
 * switch to a map of markers, and rotates bottom banner ads fetched from the server. onCreate
 * copies the "business" extra into listPlaces, wraps it in an AdapterPlaces and wires the click
 * handlers. The map arrives later through onMapReady, which draws markers from its own copy of
 * listPlaces. Location filtering reads SessionManager state in changeLocationRefreshList, which
 * runs from onCreate, onResume, the "show all" link and the Location sort option. Banner ads load
 * by an async POST, and with several results a Timer cycles them on the UI thread until onStop
 * cancels it.
 */
package com.renbetix.grenada.business;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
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
import com.renbetix.grenada.R;
import com.renbetix.grenada.SessionManager;
import com.renbetix.grenada.WebPage;
import com.renbetix.grenada.adapter.AdapterPlaces;
import com.renbetix.grenada.location.LocationFilter;
import com.renbetix.grenada.model.BeanBottomAds;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.parsing.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class PlacesList extends AppCompatActivity implements
        OnMapReadyCallback {

    private TextView Title;
    private Button btnPlacesListSortBy, btnPlacesListMap;
    private ListView lvPlacesList;
    /**
     * Working list shared by the adapter, the row click handler, the sort options and onMapReady.
     * The Relevance option swaps in a fresh copy and builds a new adapter around it.
     */
    private ArrayList<BeanBusiness.Product> listPlaces = new ArrayList<BeanBusiness.Product>();
    private AdapterPlaces adapter;
    private LinearLayout linearMapPlacesList;
    /**
     * Read from the intent extras, joined with " > " for the toolbar title and passed on to
     * PlaceDetails as "cat_subcategory".
     */
    private String category_name, subcategory_name;
    private TextView txtPlacesListNoItem, txtPlacesListShowAll,
            txtPlacesListLocation, txtPlacesListLocationChange;
    private SearchView searchView;
    private ImageView imgRawPlacesList;
    private LinearLayout layoutRawPlacesListInfo;
    private TextView txtRawPlacesListName, txtRawPlacesListAddress, txtRawPlacesListRating, txtRawPlacesListRatingCount;
    private RatingBar ratingRawPlacesList;
    /**
     * Null until onMapReady stores the map; DisplayLatLong does nothing while it is null.
     */
    private GoogleMap googleMap;
    private MapFragment mfragment;
    /**
     * Coordinates of the most recent marker drawn, used as the camera target after the marker
     * loop.
     */
    private double latitude = 0;
    private double longitude = 0;
    private Toolbar toolbar;
    private SessionManager session;
    /**
     * Last location filter read from the session; the code reads the keys location_city,
     * location_state and location_country.
     */
    private HashMap<String, String> location;
    /**
     * Loop bound for DisplayLatLong, set from the list size in onMapReady.
     */
    int LocationCount = 0;
    /**
     * Display settings for the map info panel image. DisplayLatLong refers to it as
     * PlacesList.this.options because a local MarkerOptions there is also named options.
     */
    private DisplayImageOptions options;

    /**
     * One client for the banner request; its timeout is set to 6000 * 10 = 60000 ms in onCreate.
     */
    private AsyncHttpClient client;

    ImageView imgAds;
    private BeanBottomAds responseObjAds;
    private Gson gson;
    /**
     * Banner results from the last successful load; RemindTask and the single-ad click handler
     * index into it.
     */
    private ArrayList<BeanBottomAds.Result> responseArrayAds = new ArrayList<>();
    Timer timer;
    /**
     * current_ads is the 1-based number of the next ad to show and wraps from total_ads back to 1.
     * For example, with 3 ads it runs 1, 2, 3, 1.
     */
    int total_ads = 0, current_ads = 1;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_list);

        // The custom font is applied only to the toolbar title.
        Typeface type = Typeface.createFromAsset(getAssets(),
                "fonts/AndesCondensedBook.otf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The default title is hidden because the toolbar carries its own title TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("BUSINESS PLACES");
        Title.setTypeface(type);

        // Shows the launcher icon while loading and bg_noimage for an empty or failed URI, caching
        // in memory and on disk. RGB_565 stores two bytes per pixel instead of the four of
        // ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage).
                cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The shared ImageLoader must be initialised before the marker click handler calls
        // displayImage.
        ImageLoader.getInstance().init(
                ImageLoaderConfiguration.createDefault(this));

        session = new SessionManager(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // getExtras() must be non-null. A missing key yields null, and the concatenated title
        // would then read "null > null".
        category_name = getIntent().getExtras().getString("category_name");
        subcategory_name = getIntent().getExtras().getString(
                "subcategory_name");

        // Unchecked cast, hence the @SuppressWarnings. The intent must carry "business", because
        // listPlaces.size() is called without a null check below. A copy: the sorts reorder
        // listPlaces in place, and Relevance re-reads the extra's order.
        listPlaces = new ArrayList<BeanBusiness.Product>((ArrayList<BeanBusiness.Product>) getIntent().getSerializableExtra(
                "business"));

        // Replaces the "BUSINESS PLACES" text set above. Selection is what lets a TextView with
        // marquee ellipsizing scroll.
        Title.setText(category_name + " > " + subcategory_name);
        Title.setSelected(true);
        btnPlacesListSortBy = (Button) findViewById(R.id.btnPlacesListSortBy);
        btnPlacesListMap = (Button) findViewById(R.id.btnPlacesListMap);
        lvPlacesList = (ListView) findViewById(R.id.listPlacesList);
        linearMapPlacesList = (LinearLayout) findViewById(R.id.linearMapPlacesList);
        imgRawPlacesList = (ImageView) findViewById(R.id.imgRawPlacesList);
        txtPlacesListNoItem = (TextView) findViewById(R.id.txtPlacesListNoItem);
        txtPlacesListShowAll = (TextView) findViewById(R.id.txtPlacesListShowAll);
        txtPlacesListLocation = (TextView) findViewById(R.id.txtPlacesListLocation);
        txtPlacesListLocationChange = (TextView) findViewById(R.id.txtPlacesListLocationChange);
        txtPlacesListNoItem = (TextView) findViewById(R.id.txtPlacesListNoItem);
        txtRawPlacesListName = (TextView) findViewById(R.id.txtRawPlacesListName);
        txtRawPlacesListRatingCount = (TextView) findViewById(R.id.txtRawPlacesListRatingCount);
        txtRawPlacesListRating = (TextView) findViewById(R.id.txtRawPlacesListRating);
        txtRawPlacesListAddress = (TextView) findViewById(R.id.txtRawPlacesListAddress);
        ratingRawPlacesList = (RatingBar) findViewById(R.id.ratingRawPlacesList);
        layoutRawPlacesListInfo = (LinearLayout) findViewById(R.id.layoutRawPlacesListInfo);
        imgAds = (ImageView) findViewById(R.id.imgAds);
        // 6000 * 10 gives a 60 second timeout for connecting and reading.
        client = new AsyncHttpClient();
        client.setTimeout(6000 * 10);
        gson = new Gson();

        // Only requests the map; the markers are drawn when onMapReady is called back.
        initilizeMap(); // map


        // The adapter is created below, but it is already assigned before any click can reach this
        // handler. The search filter is cleared before LocationFilter opens, and onResume
        // reapplies the stored location when the user comes back.
        txtPlacesListLocationChange
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.filter("");
                        Intent pickIntent = new Intent(
                                getApplicationContext(),
                                LocationFilter.class);
                        startActivity(pickIntent);
                    }
                });
        txtPlacesListLocation.setSelected(true);

        // Bound before changeLocationRefreshList runs, because that method calls filter methods on
        // the adapter.
        adapter = new AdapterPlaces(PlacesList.this,
                R.layout.raw_places_list, listPlaces);
        adapter.filter("");
        lvPlacesList.setAdapter(adapter);
        // Applies any location filter stored in the session and sets the location label.
        changeLocationRefreshList();


        // Visibility follows the size of listPlaces, not the number of rows left after a filter.
        if (listPlaces.size() != 0) {
            btnPlacesListMap.setVisibility(View.VISIBLE);
            btnPlacesListSortBy.setVisibility(View.VISIBLE);
            txtPlacesListNoItem.setVisibility(View.GONE);
            txtPlacesListShowAll.setVisibility(View.GONE);
        } else {
            txtPlacesListNoItem.setVisibility(View.VISIBLE);
            btnPlacesListMap.setVisibility(View.GONE);
            btnPlacesListSortBy.setVisibility(View.GONE);
            txtPlacesListShowAll.setVisibility(View.VISIBLE);
        }
        // When a location filter is active, "show all" widens it to the whole country by storing
        // "country" as the search level and reapplying it. Both branches below hide the link
        // afterwards.
        txtPlacesListShowAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                adapter.filter("");
                if (session.isLocationFilter()) {
                    session.storeLocationSearchBy("country");
                    changeLocationRefreshList();
                } else {
                    adapter.filter("");
                }
                if (listPlaces.size() != 0) {
                    btnPlacesListMap.setVisibility(View.VISIBLE);
                    btnPlacesListSortBy.setVisibility(View.VISIBLE);
                    txtPlacesListShowAll.setVisibility(View.GONE);

                    txtPlacesListNoItem.setVisibility(View.GONE);
                } else {
                    txtPlacesListNoItem.setVisibility(View.VISIBLE);
                    txtPlacesListShowAll.setVisibility(View.GONE);
                }

            }
        });

        // The tapped row's position is used directly as an index into listPlaces. The detail
        // screen gets that Product together with the category label.
        lvPlacesList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0,
                                            View arg1, int pos, long arg3) {
                        Intent intent = new Intent(PlacesList.this,
                                PlaceDetails.class);
                        intent.putExtra("business_details",
                                listPlaces.get(pos));
                        intent.putExtra("cat_subcategory", category_name
                                + " > " + subcategory_name);
                        startActivity(intent);
                    }
                });

        // A new dialog is built on each tap. Back dismisses it, but a touch outside does not.
        btnPlacesListSortBy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(PlacesList.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View modeView = inflater.inflate(R.layout.sortby_dialog, null);

                ListView listDialog = (ListView) modeView.findViewById(R.id.listDialog);
                Button btnDialog = (Button) modeView.findViewById(R.id.btnDialog);
                dialog.setContentView(modeView);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                btnDialog.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                ArrayList<String> sortbyList = new ArrayList<String>();
                sortbyList.add("Ratings");
                sortbyList.add("Alphabaticaly (a-z)");
                sortbyList.add("Relevance");
                sortbyList.add("Location");

                listDialog.setAdapter(new ArrayAdapter<String>(
                        getApplicationContext(),
                        R.layout.raw_list_dialog, sortbyList));

                listDialog.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listDialog
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(
                                    AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                                // position is the clicked row's index in sortbyList, so the cases
                                // must stay in the same order: 0 Ratings, 1 alphabetical, 2
                                // relevance, 3 location.
                                switch (position) {
                                    // Collections.sort uses Product's own compareTo, defined in
                                    // BeanBusiness, and reversing gives the opposite of that
                                    // order. The list the field holds is reordered in place before
                                    // the adapter is notified.
                                    case 0:
                                        Collections.sort(listPlaces);
                                        Collections.reverse(listPlaces);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    case 1:

                                        // String.compareTo is case-sensitive, so every upper-case
                                        // initial sorts before any lower-case one: "Zed" comes
                                        // before "apple".
                                        Collections
                                                .sort(listPlaces,
                                                        new Comparator<BeanBusiness.Product>() {

                                                            @Override
                                                            public int compare(
                                                                    BeanBusiness.Product lhs,
                                                                    BeanBusiness.Product rhs) {
                                                                return lhs.getName()
                                                                        .compareTo(
                                                                                rhs.getName());
                                                            }
                                                        });
                                        adapter.notifyDataSetChanged();
                                        break;
                                    // Restores the order the places arrived in by copying the
                                    // intent extra again, then binds a new adapter to that copy.
                                    // The row click handler reads the field, so it follows the new
                                    // list. The map markers keep the copy they were drawn from.
                                    case 2:
                                        listPlaces = new ArrayList<BeanBusiness.Product>((ArrayList<BeanBusiness.Product>) getIntent()
                                                .getSerializableExtra(
                                                        "business"));
                                        adapter = new AdapterPlaces(PlacesList.this,
                                                R.layout.raw_places_list,
                                                listPlaces);
                                        lvPlacesList
                                                .setAdapter(adapter);
                                        adapter.notifyDataSetChanged();
                                        break;
                                    // Reapplies the stored location filter without reordering
                                    // listPlaces.
                                    case 3:
                                        changeLocationRefreshList();
                                        break;
                                    default:
                                        break;
                                }
                                // Runs after any choice, including an index that matches no case.
                                dialog.dismiss();
                            }
                        });

            }
        });

        // The button's tag holds the current mode. On "listview" the button switches to the map,
        // otherwise back to the list. The sort button is hidden while the map is showing.
        btnPlacesListMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnPlacesListMap.getTag().equals("listview")) {
                    btnPlacesListMap.setTag("mapview");
                    btnPlacesListMap.setText("LIST VIEW");

                    lvPlacesList.setVisibility(View.GONE);
                    linearMapPlacesList.setVisibility(View.VISIBLE);
                    btnPlacesListSortBy.setVisibility(View.GONE);
                } else {

                    btnPlacesListMap.setTag("listview");
                    btnPlacesListMap.setText("MAP VIEW");
                    lvPlacesList.setVisibility(View.VISIBLE);
                    linearMapPlacesList.setVisibility(View.GONE);
                    btnPlacesListSortBy.setVisibility(View.VISIBLE);
                }
            }
        });

        // Banner ads are requested only while the Constants.IS_INTERNET flag is set.
        if (Constants.IS_INTERNET) {
            loadBottomBannerAds();
        }
    }

    /**
     * POSTs banner_for=news to BASE_URL + "api/banner.php". The loopj handler delivers its
     * callbacks on the thread that created it, here the main thread, so the toasts and view
     * updates run there.
     */
    private void loadBottomBannerAds() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("banner_for", "news");
        client.post(getApplicationContext(),
                Constants.BASE_URL + "api/banner.php",
                requestParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers,
                                          byte[] bytes) {
                        // Only a body starting with "{" is parsed. An empty body or any other
                        // text, such as an HTML page, shows the connection toast. A status other
                        // than "1" is ignored silently.
                        String s = new String(bytes);
                        if (!s.equals("") && s.startsWith("{")) {
                            responseObjAds = gson.fromJson(s, BeanBottomAds.class);
                            if (responseObjAds.getStatus().equals("1")) {
                                responseArrayAds = responseObjAds
                                        .getResult();
                                onItemsAdsLoadComplete();
                            }
                        } else {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Can't Connect to server.Please check your internet connection",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    // Called for transport errors, timeouts and error status codes.
                    @Override
                    public void onFailure(int i, Header[] headers,
                                          byte[] bytes, Throwable throwable) {
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong, Try again later.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * With no results imgAds is left as it is. One ad is shown once with a click handler, and two
     * or more start the rotating Timer.
     */
    private void onItemsAdsLoadComplete() {
        if (responseArrayAds.size() != 0) {
            imgAds.setVisibility(View.VISIBLE);
            if (responseArrayAds.size() > 1) {
                try {

                    //set a new Timer
                    timer = new Timer();

                    //schedule the timer, the TimerTask runs right away and then every 10 seconds
                    timer.scheduleAtFixedRate(new RemindTask(), 0, 10000);
                    total_ads = responseArrayAds.size();
                    current_ads = 1;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imgAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Constants.IS_INTERNET) {
                            Constants.addBottomBannerCount(PlacesList.this, responseArrayAds.get(0).getId());
                        }
                        String link = responseArrayAds.get(0).getLink();

                        if (!link.equals("")) {
                            if (!link.startsWith("http:")
                                    && !link.startsWith("https:"))
                                link = "http://" + link;
                            Intent intent = new Intent(
                                    getApplicationContext(),
                                    WebPage.class);
                            intent.putExtra("url", link);
                            startActivity(intent);
                        }
                    }
                });

                // Picasso shows no_ads if the image fails to load.
                Picasso.with(this)
                        .load(responseArrayAds.get(0).getImage())
                        .error(R.drawable.no_ads).into(imgAds);
            }
        }
    }

    /**
     * Runs on the Timer's background thread. Views may only be touched on the main thread, so each
     * tick posts its work there.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Converts the 1-based counter to a list index. The local is fixed for this
                    // tick, so the listener below keeps pointing at the ad shown now even after
                    // the counter moves on.
                    int position = current_ads - 1;

                    // Replaced on every tick, so a click always opens the ad currently on screen,
                    // with the same link handling as the single-ad case.
                    imgAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Constants.IS_INTERNET) {
                                Constants.addBottomBannerCount(PlacesList.this, responseArrayAds.get(position).getId());
                            }
                            String link = responseArrayAds.get(position).getLink();

                            if (!link.equals("")) {
                                if (!link.startsWith("http:")
                                        && !link.startsWith("https:"))
                                    link = "http://" + link;
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        WebPage.class);
                                intent.putExtra("url", link);
                                startActivity(intent);
                            }
                        }
                    });

                    Picasso.with(PlacesList.this)
                            .load(responseArrayAds.get(position).getImage())
                            .error(R.drawable.no_ads).into(imgAds);

                    // Logs the 1-based number of the ad just shown, before the counter advances.
                    System.out.println("Current Ads:" + current_ads + "/Total Ads:" + total_ads);

                    // Advances to the next ad, or wraps to the first after the last. For example,
                    // with total_ads 3 the ticks show indices 0, 1, 2, 0.
                    if (current_ads < total_ads) {
                        current_ads += 1;
                    } else {
                        current_ads = 1;
                    }
                }
            });
        }
    }

    /**
     * Called once the google map is ready; adds the place markers
     */
    @Override
    public void onMapReady(GoogleMap googMap) {
        // Stored in the field so that DisplayLatLong passes its null check. With an empty list the
        // map gets no markers and no camera move.
        googleMap = googMap;

        // Snapshot of the list size used as the loop bound in DisplayLatLong, which iterates
        // a copy of its parameter.
        LocationCount = listPlaces.size();
        if (listPlaces.size() > 0) {
            DisplayLatLong(listPlaces);
        }
    }

    /**
     * Below method is for change location
     */
    private void changeLocationRefreshList() {
        // The search text filter is reset before any location filter is applied.
        adapter.filter("");
        if (session.isLocationFilter()) {
            location = session.getLocationFilter();

            // The stored level chooses the key: "city" uses location_city, "state" uses
            // location_state, and any other value, including the "country" stored by the show-all
            // link, uses location_country.
            if (session.getLocationSearchBy().equals("city")) {
                txtPlacesListLocation.setText("Showing all listings in "+ location.get("location_city") + ", " + location.get("location_state") + ", " + location.get("location_country"));
                adapter.filterByLocation(location.get("location_city"));
            } else if (session.getLocationSearchBy().equals("state")) {
                txtPlacesListLocation.setText("Showing all listings in " + location.get("location_state") + ", " + location.get("location_country"));
                adapter.filterByLocation(location.get("location_state"));
            } else {
                txtPlacesListLocation.setText("Showing all listings in "+ location.get("location_country"));
                adapter.filterByLocation(location.get("location_country"));
            }
            // The show-all label always names the country, matching the level that link switches
            // to.
            txtPlacesListShowAll.setText("Show Lisings in "+ location.get("location_country"));

        } else {
            // With no stored filter only the label changes; the adapter keeps the empty search
            // filter set above.
            txtPlacesListLocation.setText("Filter search by location");
        }
    }

    /**
     * Requests the map from the map fragment asynchronously
     */
    private void initilizeMap() {
        ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapPlacesList)).getMapAsync(PlacesList.this);
    }

    /**
     * Adds a marker for every place with coordinates and moves the camera
     * to the last one
     */

    private void DisplayLatLong(ArrayList<BeanBusiness.Product> places) {

        // The places as the markers are drawn: sorts and searches change the field's list later.
        final ArrayList<BeanBusiness.Product> listPlaces = new ArrayList<BeanBusiness.Product>(places);
        // onMapReady stores the map before calling this, so from that caller the check always
        // passes.
        if (googleMap != null) {
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(8));
            Log.e("location count", String.valueOf(LocationCount));
            // LocationCount comes from the same list in onMapReady, so the loop covers every index
            // of the copy.
            for (int l = 0; l < LocationCount; l++) {
                // Each place starts at (0, 0). A value Double.parseDouble rejects jumps to the
                // catch below and skips that place.
                double lati = 0.0;
                double longi = 0.0;
                try {
                    lati = Double.parseDouble(listPlaces.get(l)
                            .getLatitude());
                    System.out.println("lat" + listPlaces.get(l)
                            .getLatitude());
                    longi = Double.parseDouble(listPlaces.get(l)
                            .getLongitude());

                    // A place is skipped only when both coordinates are zero. One nonzero
                    // coordinate, such as (0, 61.2), still gets a marker.
                    if (lati != 0 || longi != 0) {
                        // The fields end up holding the last place that got a marker, and the
                        // camera after the loop targets that point. If no place had usable coordinates,
                        // they keep their earlier values, initially (0, 0).
                        latitude = lati;
                        longitude = longi;
                        MarkerOptions options = new MarkerOptions()
                                .position(new LatLng(latitude, longitude));
                        // The snippet holds the place's index in the copy as text. The marker
                        // click handler below parses it back to find the place.
                        options.snippet(String.valueOf(l));

                        googleMap.addMarker(options);
                        // The listener is set again for every marker and the last one set stays.
                        // Each copy behaves the same, because it finds the place through the
                        // marker's snippet in the shared copy.
                        googleMap.setBuildingsEnabled(true);
                        googleMap
                                .setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                                    @Override
                                    public boolean onMarkerClick(
                                            Marker marker) {
                                        // Recovers the index stored in the snippet; it points into
                                        // the copy, not into the field, which may have been
                                        // re-sorted since.
                                        int marker_pos = Integer
                                                .parseInt(marker
                                                        .getSnippet());
                                        // Loads the place image through Universal Image Loader
                                        // using the activity's display options.
                                        ImageLoader.getInstance().displayImage(listPlaces.get(marker_pos).getImage(), imgRawPlacesList, PlacesList.this.options);

                                        layoutRawPlacesListInfo
                                                .setVisibility(View.VISIBLE);
                                        txtRawPlacesListName
                                                .setText(listPlaces.get(
                                                        marker_pos)
                                                        .getName());
                                        txtRawPlacesListAddress
                                                .setText(listPlaces
                                                        .get(marker_pos)
                                                        .getAddress());
                                        // An empty average rating clears the stars and hides the
                                        // rating-count text. Otherwise the parsed value goes
                                        // through Constants.roundToHalf for both the text and the
                                        // star bar.
                                        if (listPlaces.get(marker_pos)
                                                .getAvg_rating()
                                                .equals("")) {

                                            txtRawPlacesListRatingCount
                                                    .setVisibility(View.GONE);
                                            ratingRawPlacesList
                                                    .setRating(0);
                                            txtRawPlacesListRating
                                                    .setText("| "
                                                            + listPlaces
                                                            .get(marker_pos)
                                                            .getTotal_rating()
                                                            + " ratings");
                                        } else {
                                            txtRawPlacesListRatingCount
                                                    .setText(String
                                                            .valueOf(Constants
                                                                    .roundToHalf(Float
                                                                            .parseFloat(listPlaces
                                                                                    .get(marker_pos)
                                                                                    .getAvg_rating()))));
                                            ratingRawPlacesList
                                                    .setRating(Constants
                                                            .roundToHalf(Float
                                                                    .parseFloat(listPlaces
                                                                            .get(marker_pos)
                                                                            .getAvg_rating())));

                                            txtRawPlacesListRating
                                                    .setText("| "
                                                            + listPlaces
                                                            .get(marker_pos)
                                                            .getTotal_rating()
                                                            + " ratings");
                                        }
                                        // The info panel opens PlaceDetails for the place behind
                                        // the last tapped marker, with the same extras as a list
                                        // row.
                                        layoutRawPlacesListInfo
                                                .setOnClickListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        Intent intent = new Intent(
                                                                PlacesList.this,
                                                                PlaceDetails.class);
                                                        intent.putExtra(
                                                                "business_details",
                                                                listPlaces
                                                                        .get(marker_pos));
                                                        intent.putExtra(
                                                                "cat_subcategory",
                                                                category_name
                                                                        + " > "
                                                                        + subcategory_name);
                                                        startActivity(intent);
                                                    }
                                                });
                                        // Returning false lets the map carry out its default
                                        // marker behaviour as well, such as centering on the
                                        // marker.
                                        return false;
                                    }
                                });

                    }
                } catch (NumberFormatException e) {
                    // places without valid coordinates get no marker
                }

            }
            // Moves the camera to the coordinates last stored in the fields at zoom 8.
            if (LocationCount > 0) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(8)
                        .build();
                googleMap
                        .animateCamera(CameraUpdateFactory
                                .newCameraPosition(cameraPosition));
            }
            if (googleMap == null) {
                Toast.makeText(getApplicationContext(), "Sorry",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the stored location filter on every return, for example after the user changes
        // it in LocationFilter.
        changeLocationRefreshList();
        if (listPlaces.size() != 0) {
            btnPlacesListMap.setVisibility(View.VISIBLE);
            btnPlacesListSortBy.setVisibility(View.VISIBLE);
            txtPlacesListNoItem.setVisibility(View.GONE);
            txtPlacesListShowAll.setVisibility(View.GONE);
        } else {
            txtPlacesListNoItem.setVisibility(View.VISIBLE);
            txtPlacesListShowAll.setVisibility(View.VISIBLE);
            btnPlacesListMap.setVisibility(View.GONE);
            btnPlacesListSortBy.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Each keystroke and each submit passes the query text to the adapter's filter.
        getMenuInflater().inflate(R.menu.places_list, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView
                .setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        adapter.filter(query);
                        // Clearing focus on submit dismisses the keyboard.
                        searchView.clearFocus();
                        // Returning false lets the SearchView also run its default submit action.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String str) {

                        adapter.filter(str);

                        // Returning false leaves suggestion handling to the SearchView.
                        return false;
                    }
                });
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this activity instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStop() {
        // Cancelling stops the ad rotation thread. A cancelled Timer accepts no new tasks, so
        // rotation resumes only if onItemsAdsLoadComplete creates a new one.
        super.onStop();
        if (timer != null)
            timer.cancel();
    }
}
