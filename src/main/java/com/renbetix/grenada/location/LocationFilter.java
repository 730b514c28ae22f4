/*
 * Lets the user pick a city from a server list of business locations and choose whether searches
 * use that city, its state or its country. loadLocationList fetches nested countries, states and
 * cities and flattens them into responseArray, which backs the list and the search filter. Tapping
 * a row stores that row's country, state and city through SessionManager. showFilterOption then
 * swaps the list for a summary panel of three radio choices, whose listener stores the search
 * scope. The button, search typing and the back key move the user between the list and the panel.
 */
package com.renbetix.grenada.location;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.R;
import com.renbetix.grenada.SessionManager;
import com.renbetix.grenada.adapter.AdapterLocationFilter;
import com.renbetix.grenada.model.BeanLocationFilter;
import com.renbetix.grenada.model.BeanLocationFilter.City;
import com.renbetix.grenada.model.BeanLocationFilter.Country;
import com.renbetix.grenada.model.BeanLocationFilter.State;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class LocationFilter extends AppCompatActivity {
	private Toolbar toolbar;
	private TextView Title;
    private AsyncHttpClient client;
    private ProgressDialog pd;
    private Gson gson;
    private BeanLocationFilter responseObj;
    private LinearLayout layoutLocationFilter;
    private TextView txtLocationFilter;
    private RadioGroup rgLocationFilter;
    private RadioButton rbLocationFilterCity;
    private RadioButton rbLocationFilterCountry;
    private RadioButton rbLocationFilterState;
    private Button btnLocationFilter;
	private SessionManager session;
	/**
	 * Scratch references reused by the flattening loops in loadLocationList, one per nesting
	 * level.
	 */
	private ArrayList<Country> responseArrayCountry;
	private ArrayList<State> responseArrayState;
	private ArrayList<City> responseArrayCity;
    /**
     * Stored filter read from SessionManager by showFilterOption through the keys location_city,
     * location_state and location_country.
     */
    private HashMap<String, String> location = new HashMap<String, String>();
    /**
     * Flat list of every city row built by loadLocationList; the adapter shows it, and item clicks
     * index into it by position.
     */
    private ArrayList<City> responseArray=new ArrayList<City>();
    private ListView lvLocationFilter;
    private AdapterLocationFilter adapter;
    /**
     * Set in onCreateOptionsMenu; the list's item click clears its focus after a pick.
     */
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_filter);
		session = new SessionManager(getApplicationContext());
        client = new AsyncHttpClient();
        // A sixty-second timeout (60000 ms) for the location request.
        client.setTimeout(60000);
        gson = new Gson();
        pd = new ProgressDialog(LocationFilter.this);
        // The back key can dismiss the dialog, but a touch outside it cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Loading..");    
        Typeface face=Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf") ;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
 		Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
 		setSupportActionBar(toolbar);
 		getSupportActionBar().setDisplayShowTitleEnabled(false);
 		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 		Title.setTypeface(face);
 		Title.setText("SEARCH BY CITY");
 		
 		lvLocationFilter=(ListView)findViewById(R.id.lvLocationFilter);
        layoutLocationFilter=(LinearLayout)findViewById(R.id.layoutLocationFilter);
        txtLocationFilter=(TextView)findViewById(R.id.txtLocationFilter);
        rgLocationFilter=(RadioGroup)findViewById(R.id.rgLocationFilter);
        rbLocationFilterCity=(RadioButton)findViewById(R.id.rbLocationFilterCity);
        rbLocationFilterState=(RadioButton)findViewById(R.id.rbLocationFilterState);
        rbLocationFilterCountry=(RadioButton)findViewById(R.id.rbLocationFilterCountry);
        btnLocationFilter=(Button)findViewById(R.id.btnLocationFilter);
        // Starts the request before the listeners are attached; the reply fills the list later, in
        // the response handler.
        loadLocationList();
        
        rgLocationFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice saves its scope key for later searches. It also copies the chosen
				// button's label, the place text built by showFilterOption, into the header text.
				switch (checkedId) {
				case R.id.rbLocationFilterCity:
					session.storeLocationSearchBy("city");
					txtLocationFilter.setText(rbLocationFilterCity.getText());
					break;
				case R.id.rbLocationFilterState:
					session.storeLocationSearchBy("state");
					txtLocationFilter.setText(rbLocationFilterState.getText());
					break;
				case R.id.rbLocationFilterCountry:
					session.storeLocationSearchBy("country");
					txtLocationFilter.setText(rbLocationFilterCountry.getText());
					break;
				default:
					break;
				}
			}
		});
        
        // The radio listener is attached above, so the check made inside showFilterOption also
        // stores the key when it changes. With no stored location, the screen opens on the list.
        if (session.isLocationFilter()) {
        	showFilterOption();
			
		}else {
			lvLocationFilter.setVisibility(View.VISIBLE);
			layoutLocationFilter.setVisibility(View.GONE);
		}
        
        lvLocationFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
            	// Each City row already carries its parent country and state names, set while
            	// flattening, so one row supplies all three parts of the stored filter.
            	session.storeLocationFilter(responseArray.get(position).getCountry(),
            			responseArray.get(position).getState(),
            			responseArray.get(position).getCity());
            	// Re-checks the session so the summary panel opens only when the store left a
            	// filter in place.
            	if (session.isLocationFilter()) {
					showFilterOption();
					searchView.clearFocus();
				}
            }
        }); 
        
        btnLocationFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reopens the list to pick another city; the stored filter stays until a new row
				// is tapped.
				lvLocationFilter.setVisibility(View.VISIBLE);
				layoutLocationFilter.setVisibility(View.GONE);
			}
		});
    }

	/**
	 * Fills the summary panel from the stored filter and checks the radio button that matches the
	 * stored scope. The labels widen from city to country: with city A, state B and country C they
	 * read "A, B, C", "B, C" and "C".
	 */
	protected void showFilterOption() {
		location = session.getLocationFilter();
		lvLocationFilter.setVisibility(View.GONE);
		layoutLocationFilter.setVisibility(View.VISIBLE);
		rbLocationFilterCity.setText(location.get("location_city")+", "+
				location.get("location_state")+", "+location.get("location_country"));
		rbLocationFilterState.setText(location.get("location_state")+", "+location.get("location_country"));
		rbLocationFilterCountry.setText(location.get("location_country"));
		
		// Only "city" and "state" pick their own buttons; any other stored value, "country"
		// included, checks the country button.
		if (session.getLocationSearchBy().equals("city")) {
			rbLocationFilterCity.setChecked(true);
		}else if (session.getLocationSearchBy().equals("state")) {
			rbLocationFilterState.setChecked(true);
		}else {
			rbLocationFilterCountry.setChecked(true);
		}
		// The label shows the place in use, also when the check did not change.
		txtLocationFilter.setText(((RadioButton) findViewById(rgLocationFilter.getCheckedRadioButtonId())).getText());
	}

	private void loadLocationList() {
        // With the shared connectivity flag off, no request is made and the list stays empty.
        if (Constants.IS_INTERNET) {
        	pd.show();
            RequestParams rp = new RequestParams();
            // The only parameter is the user id, so the server decides which locations come back.
            rp.put("userid",session.getUserId());
	        client.post(getApplicationContext(),Constants.BASE_URL + "api/business_locations.php",rp, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	            {
	                String response = new String(responseBody);
	                // A reply that is empty or does not start with a brace counts as a failed
	                // connection and is never passed to Gson.
	                if (!response.equals("") && response.startsWith("{")) {
	                	responseObj = gson.fromJson(response, BeanLocationFilter.class);
	                    // Status "1" means success; any other status shows the server's own
	                    // message.
	                    if (responseObj.getStatus().equals("1")) {
	                    		responseArrayCountry = responseObj.getResult().getCountries();
	                    		// flatten countries -> states -> cities into one list of cities
	                    		for (int i = 0; i < responseArrayCountry.size(); i++) {
	                    			responseArrayState=responseArrayCountry.get(i).getStates();
	                    			for (int j = 0; j < responseArrayState.size(); j++) {
	                    				responseArrayCity=responseArrayState.get(j).getCities();
	                    				for (int k = 0; k < responseArrayCity.size(); k++) {
	                    					// Example: one country with one state of three cities,
	                    					// plus a second country with two states of one city
	                    					// each, gives five rows in that order.
	                    					City city=new City(responseArrayCountry.get(i).getCountry(), 
	                    							responseArrayState.get(j).getState(),
	                    							responseArrayCity.get(k).getCity());
	                    					responseArray.add(city);
	                    				}
									}
								}
	                    	// The adapter is created only after the list is complete, so the
	                    	// search handlers skip filtering while it is still null.
	                    	adapter = new AdapterLocationFilter(getApplicationContext(), 
											R.layout.raw_location_filter, responseArray);
	                   	 lvLocationFilter.setAdapter(adapter);
	                   	 			
	                    } else {
	                    	Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
	                    }
	                }else{
	                    Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
	                }
	                // The dialog is dismissed on every path of both callbacks, so it never
	                // outlives the request.
	                pd.dismiss();
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            	pd.dismiss();
	            	Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
	            }
	        });
        }
        else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
  		// Inflate the menu; this adds items to the action bar if it is present.
  		getMenuInflater().inflate(R.menu.places_list, menu);
  		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        // Kept in the field so the list's item click can clear its focus.
        searchView = (SearchView) menuItem.getActionView();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        searchView.setQueryHint("Search City");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() 
        {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the SearchView's default submit handling in place. Until
                // the list has arrived there is nothing to filter.
                if (adapter != null)
                    adapter.filter(query);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty query does nothing, so clearing the search box keeps the last filter.
                // Any other text brings the list back if the summary panel had hidden it.
                if (!newText.equals("")) {
                    if (!lvLocationFilter.isShown()) {
                        lvLocationFilter.setVisibility(View.VISIBLE);
                    }
                    if (adapter != null)
                        adapter.filter(newText);
                }
                // Returning false lets the SearchView continue with its default handling.
                return false;
            }
        });
        return true;
    }
    
    @Override
	public void onBackPressed() {
    	// With a stored location, back from the list returns to the summary panel instead of
    	// leaving. From the panel, or with nothing stored, back closes the screen as usual.
    	if (session.isLocationFilter()) {
    		if (lvLocationFilter.isShown()) {
    			lvLocationFilter.setVisibility(View.GONE);
    			layoutLocationFilter.setVisibility(View.VISIBLE);
			}else {
				super.onBackPressed();
			}
		}else {
			super.onBackPressed();
		}
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
  		// Handle item selection
  		switch (item.getItemId()) {
  		case android.R.id.home:
  			// The toolbar's up arrow closes the screen rather than navigating to a parent.
  			finish();
  			return true;
  		default:
  			return super.onOptionsItemSelected(item);
  		}
  	}
}
