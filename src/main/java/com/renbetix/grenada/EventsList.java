/*
 * Lists events for the id passed as "eveid", under a header slider built from the "slider" list in
 * the intent. onCreate sets up the toolbar, HTTP client and progress dialog, builds the slides,
 * then posts the id to the events endpoint. A response with status "1" replaces responseArray and
 * the adapter, and changeLocationRefreshList narrows the adapter to the location stored in the
 * session. onResume reapplies that filter, so a change made in LocationFilter shows on return. The
 * search view filters the same adapter by text, and tapping a grid item opens EventDetails with
 * the event at that position of responseArray.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterEvents;
import com.renbetix.grenada.custom.MyGridView;
import com.renbetix.grenada.location.LocationFilter;
import com.renbetix.grenada.model.BeanEvents;
import com.renbetix.grenada.model.BeanEventsCategory;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class EventsList extends AppCompatActivity
{

	private MyGridView gridEventsList;
    private AsyncHttpClient client;
    private ProgressDialog pd;
    /**
     * Latest parsed events response; only its status, message and result list are read.
     */
    private BeanEvents responseObj;
    private BeanSimple responseObjAdsClick;
    private Gson gson;
    private SessionManager session;
    /**
     * Starts empty and is replaced by the server's result list on success; the grid click handler
     * and the empty-state checks read it.
     */
    private ArrayList<BeanEvents.Result> responseArray=new ArrayList<>();
    /**
     * Last location map read from the session, keyed by location_city, location_state and
     * location_country.
     */
    private HashMap<String, String> location;
    private TextView txtEventsListLocation,txtEventsListLocationChange,txtEventsListShowAll,txtEventsListNoItem;
    private AdapterEvents adapter;
    private SearchView searchView;
    /**
     * Read through getExtras() without a null check, so the launching intent must carry extras.
     */
    private String eveid;
    private LinearLayout layoutAddEvent;
    private ArrayList<BeanEventsCategory.Slider> listSlider=new ArrayList<>();
    private SliderLayout mHeaderSlider;
    /**
     * A third of the screen height in pixels, applied to the slider.
     */
    private int height;
    private Toolbar toolbar;
    private TextView Title;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_events_list);

        Typeface type=Typeface.createFromAsset(getAssets(),"fonts/AndesCondensedBook.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("EVENTS");
        Title.setTypeface(type);


        session=new SessionManager(getApplicationContext());

        client = new AsyncHttpClient();
        // A 60-second timeout, given in milliseconds.
        client.setTimeout(60000);

        gson = new Gson();

        pd = new ProgressDialog(this);
        pd.setMessage("Loading..");
        // Back can cancel the loading dialog, but a touch outside it cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        eveid=getIntent().getExtras().getString("eveid");
        // Headers slider
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division, so a 1920-pixel-tall screen gives a 640-pixel slider.
        height = metrics.heightPixels/3;
        mHeaderSlider= (SliderLayout) findViewById(R.id.sliderEventsHeader);
        mHeaderSlider.getLayoutParams().height=height;
        // The "slider" extra must be present, since size() is called on it at once; an empty list
        // hides the slider entirely.
        listSlider=(ArrayList<BeanEventsCategory.Slider>) getIntent().getSerializableExtra("slider");
        if(listSlider.size()== 0)
        {
            mHeaderSlider.setVisibility(View.GONE);
        }
        else
        {
            for(int i=0;i<listSlider.size();i++)
            {
                // A final copy of i for the click listener, so each slide reports its own index.
                final int position=i;
                DefaultSliderView textSliderView = new DefaultSliderView(getApplicationContext());
                textSliderView
                        .image(listSlider.get(i).getImage())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener()
                        {
                            @Override
                            public void onSliderClick(BaseSliderView slider)
                            {
                                // Ads click counter api call
                                if (Constants.IS_INTERNET) {
                                    RequestParams params_ads_click = new RequestParams();
                                    if (session.isLoggedin()) {
                                        params_ads_click.put("userId", session.getUserId());
                                    }
                                    params_ads_click.put("e_slider_id", listSlider.get(position).getId());
                                    client.post(EventsList.this, Constants.BASE_URL + "api/add_eve_slide_count.php", params_ads_click, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                                            String response = new String(body);
                                            System.out.println("response ads click:" + response);

                                            if (!response.equals("") && response.startsWith("{")) {
                                                responseObjAdsClick = gson.fromJson(response, BeanSimple.class);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                                            Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                // Ads click counter api call end

                                String url = listSlider.get(position).getLink();
                                if (!url.equals("")) {
                                    if (!url.startsWith("http:") && !url.startsWith("https:")) {
                                        url = "http://" + url;
                                    }
                                    Intent intent = new Intent(EventsList.this, WebPage.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            }
                        });
                // add your extra information
                textSliderView.bundle(new Bundle()).getBundle().putString("extra", listSlider.get(i).getName());

                mHeaderSlider.addSlider(textSliderView);
            }



        }


        gridEventsList=(MyGridView) findViewById(R.id.gridEventsList);
        txtEventsListLocation=(TextView) findViewById(R.id.txtEventsListLocation);
        txtEventsListLocationChange=(TextView) findViewById(R.id.txtEventsListLocationChange);
        txtEventsListNoItem=(TextView) findViewById(R.id.txtEventsListNoItem);
        txtEventsListShowAll=(TextView) findViewById(R.id.txtEventsListShowAll);
        layoutAddEvent=(LinearLayout) findViewById(R.id.layoutAddEvent);

        layoutAddEvent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Adding an event needs a logged-in session; otherwise a dialog offers
                // LoginOrRegister with login_type "inside_login".
                if(session.isLoggedin())
                {
                    Intent intent=new Intent(getApplicationContext(), AddEvent.class);
                    startActivity(intent);
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EventsList.this);
                    builder.setTitle("Message");
                    builder.setMessage("Please login to continue");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                            Intent intent=new Intent(getApplicationContext(),LoginOrRegister.class);
                            intent.putExtra("login_type", "inside_login");
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("Cancel",null);
                    builder.show();


                }
            }
        });

        if (Constants.IS_INTERNET) {
            pd.show();
            RequestParams params = new RequestParams();
            params.add("eveid", eveid);
            client.post(this, Constants.BASE_URL + "api/events.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    String response = new String(body);

                    // A body that is empty or does not start with "{" is treated as a connection
                    // failure, and the list is left unchanged.
                    if (response.equals("") || !response.startsWith("{")) {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        System.out.println("response:" + response);
                        responseObj = gson.fromJson(response, BeanEvents.class);
                        // Only status "1" replaces the data; any other status shows the server's
                        // message instead.
                        if (responseObj.getStatus().equals("1")) {
                            responseArray = responseObj.getResult();
                            // A fresh adapter wraps the new list, and the empty text filter is
                            // applied before the location filter runs.
                            adapter = new AdapterEvents(EventsList.this, R.layout.raw_events_list, responseArray);
                            adapter.filter("");
                            gridEventsList.setAdapter(adapter);
                            // An empty result shows both the no-item text and the show-all link.
                            if(responseArray.size()==0)
                            {
                                txtEventsListNoItem.setVisibility(View.VISIBLE);
                                txtEventsListShowAll.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                txtEventsListShowAll.setVisibility(View.GONE);
                                txtEventsListNoItem.setVisibility(View.GONE);
                            }
                            changeLocationRefreshList();
                        } else {
                            Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Dismissed on every success path; the failure handler dismisses it too.
                    pd.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_SHORT).show();
        }

        // Runs right after the request is sent, before any reply, so the grid and the later
        // changeLocationRefreshList call in onResume have an adapter over the current, initially
        // empty, list; the success handler replaces it later.
        adapter=new AdapterEvents(EventsList.this,R.layout.raw_events_list,responseArray);
        adapter.notifyDataSetChanged();
        gridEventsList.setAdapter(adapter);

        txtEventsListLocationChange.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// The location is changed in LocationFilter; onResume applies the new choice on
				// return.
				adapter.filter("");
				// for change location
				Intent intent=new Intent(getApplicationContext(), LocationFilter.class);
				startActivity(intent);
			}
		});
        
        txtEventsListShowAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {
                adapter.filter("");
                // With a stored location filter, show-all widens the search to country level and
                // reapplies it; without one only the empty text filter runs.
                if(session.isLocationFilter())
                {
                    session.storeLocationSearchBy("country");
                    changeLocationRefreshList();
                }
                else
                {
                    adapter.filter("");
                }
                // The no-item text stays only when the loaded list is empty; the show-all link is
                // hidden either way.
                if(responseArray.size()!=0)
                {
                    txtEventsListShowAll.setVisibility(View.GONE);
                    txtEventsListNoItem.setVisibility(View.GONE);
                }
                else
                {
                    txtEventsListNoItem.setVisibility(View.VISIBLE);
                    txtEventsListShowAll.setVisibility(View.GONE);
                }
            }
        });


		gridEventsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent=new Intent(getApplicationContext(), EventDetails.class);
				// The extra is indexed by the grid position into responseArray.
				intent.putExtra("event_details",responseArray.get(position));
				startActivity(intent);
			}
		});
	}
	/**
	 * Applies the session's location filter to the adapter and rewrites the header text. The
	 * search level "city" or "state" picks that field, and anything else falls back to the
	 * country; e.g. "state" with "St. George" and "Grenada" shows "Showing all listings in St.
	 * George, Grenada" and filters by "St. George". Without a stored filter only the prompt text
	 * is set. This needs adapter to be non-null.
	 */
	private void changeLocationRefreshList()
	{
		adapter.filter("");
		if(session.isLocationFilter())
		{
			location=session.getLocationFilter();
            if(session.getLocationSearchBy().equals("city"))
            {
                txtEventsListLocation.setText("Showing all listings in "+location.get("location_city")+", "+location.get("location_state")+", "+location.get("location_country"));
				adapter.filterByLocation(location.get("location_city"));
            }
            else if(session.getLocationSearchBy().equals("state"))
            {
                txtEventsListLocation.setText("Showing all listings in "+location.get("location_state")+", "+location.get("location_country"));
                adapter.filterByLocation(location.get("location_state"));
            }
            else
            {
                txtEventsListLocation.setText("Showing all listings in " + location.get("location_country"));
                adapter.filterByLocation(location.get("location_country"));
            }
             // The show-all label always names the stored country, matching the country-level
             // search its click handler switches to.
             txtEventsListShowAll.setText("Show Lisings in "+location.get("location_country"));

		}
		else
		{
			txtEventsListLocation.setText("Filter search by location");
		}
	}
	/**
	 * Also runs right after onCreate, before any reply, when responseArray is still empty, so the
	 * no-item views show until the success handler hides them.
	 */
	@Override
	public void onResume()
	{
		super.onResume();

		changeLocationRefreshList();
        if(responseArray.size()==0)
        {
            txtEventsListNoItem.setVisibility(View.VISIBLE);
            txtEventsListShowAll.setVisibility(View.VISIBLE);
        }
        else
        {
            txtEventsListShowAll.setVisibility(View.GONE);
            txtEventsListNoItem.setVisibility(View.GONE);
        }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.places_list, menu);
		// Each keystroke and each submit passes the text to adapter.filter; submit also removes
		// focus from the search field.
		SearchManager searchManager= (SearchManager) getSystemService(Context.SEARCH_SERVICE);
	    searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	    searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                adapter.filter(query);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                adapter.filter(newText);
                return false;
            }
        });
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
 		// The toolbar's up arrow finishes the activity; other items fall through to the default
 		// handling.
 		if(item.getItemId()==android.R.id.home)
		{
			finish();
 			return true;
		}
		else
		return super.onOptionsItemSelected(item);
	}
}
