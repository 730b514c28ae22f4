/*
 * Asks for the user's country, stores it in SessionManager and reports it to the server along with
 * the device's ANDROID_ID. The choice comes from three fixed tiles, or from a fourth tile or the
 * text field, both of which open a country picker. saveLocation is the single path: it stores the
 * name, then submitUserLocation reads it back from the session and posts it. On a status "1" reply
 * the screen finishes and opens MainActivity when the user is logged in, otherwise LoginOrRegister
 * with login_type "main". onResume copies a name picked on SelectCountry into the text field.
 */
package com.renbetix.grenada.location;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.countrypicker.CountryPicker;
import com.countrypicker.CountryPickerListener;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.LoginOrRegister;
import com.renbetix.grenada.MainActivity;
import com.renbetix.grenada.R;
import com.renbetix.grenada.SessionManager;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.Constants;

import org.apache.http.Header;

public class SelectLocationActivity extends FragmentActivity {
    private WebView wv;
	private LinearLayout linearSelectLocation;
	private ImageView imgSelectLocationCountry1, imgSelectLocationCountry2, imgSelectLocationCountry3, imgSelectLocationCountry4;
	private TextView txtSelectLocation, txtSelectLocationRadius;
	private AsyncHttpClient client;
	private ProgressDialog pd;
	private Gson gson;
	private BeanSimple responseObj;
	private SessionManager session;
	private Button btnSelectLocationSave;
	/**
	 * The device's Settings.Secure.ANDROID_ID, sent as uniqueid so the server can tell devices
	 * apart.
	 */
	private String android_id;
	@Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        session = new SessionManager(getApplicationContext());
        client = new  AsyncHttpClient();
        // 60000 ms, a sixty-second request timeout.
        client.setTimeout(60000);
        gson = new Gson();
        pd = new ProgressDialog(this);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("Loading..");
    	android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID); 
        linearSelectLocation=(LinearLayout)findViewById(R.id.linearSelectLocation);
        txtSelectLocation=(TextView)findViewById(R.id.txtSelectLocation);
        txtSelectLocationRadius=(TextView)findViewById(R.id.txtSelectLocationRadius);
        imgSelectLocationCountry1=(ImageView)findViewById(R.id.imgSelectLocationCountry1);
        imgSelectLocationCountry2=(ImageView)findViewById(R.id.imgSelectLocationCountry2);
        imgSelectLocationCountry3=(ImageView)findViewById(R.id.imgSelectLocationCountry3);
        imgSelectLocationCountry4=(ImageView)findViewById(R.id.imgSelectLocationCountry4);
        btnSelectLocationSave=(Button)findViewById(R.id.btnSelectLocationSave);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each of the four tiles gets a square side of a little under a third of the screen width.
        // On a 1080-pixel-wide display that is 1080 / 3.3 = 327.27, which the int cast cuts to
        // 327.
        int size = (int) (dm.widthPixels/3.3);
        imgSelectLocationCountry1.getLayoutParams().width=size;
        imgSelectLocationCountry1.getLayoutParams().height=size;
        imgSelectLocationCountry2.getLayoutParams().width=size;
        imgSelectLocationCountry2.getLayoutParams().height=size;
        imgSelectLocationCountry3.getLayoutParams().width=size;
        imgSelectLocationCountry3.getLayoutParams().height=size;
        imgSelectLocationCountry4.getLayoutParams().width=size;
        imgSelectLocationCountry4.getLayoutParams().height=size;
        
        wv = (WebView) findViewById(R.id.bgSelectLocation);
        // JavaScript is on for the bundled background page, and scrolling is turned off so the
        // page stays a fixed backdrop.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setVerticalScrollBarEnabled(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setScrollContainer(false);
        wv.setOnTouchListener(null);
        wv.loadUrl("file:///android_asset/bg/index.html");
        wv.setWebViewClient(new WebViewClient() {               
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        
        txtSelectLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A country picked from the text field is saved at once; unlike the fourth tile,
				// this path does not write the name into the text.
				final CountryPicker picker = CountryPicker.newInstance("Select Country");
			    picker.setListener(new CountryPickerListener() {
			      @Override
			      public void onSelectCountry(String name, String code) {
			    	  saveLocation(name);
			    	  picker.dismiss();
			      }
			    });
			    picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
			}
		});
    }
    
    /**
     * The id of the clicked view picks the country. The first three tiles save fixed names; the
     * fourth opens the picker and saves whatever is chosen there.
     */
    public void SelectLocation(View v) {
		switch (v.getId()) {
		case R.id.layoutSelectLocation1:
			saveLocation("Grenada");
			break;
		case R.id.layoutSelectLocation2:
			saveLocation("USA");
			break;
		case R.id.layoutSelectLocation3:
			saveLocation("Canada");
			break;
		case R.id.layoutSelectLocation4:
			final CountryPicker picker = CountryPicker.newInstance("Select Country");
		    picker.setListener(new CountryPickerListener() {
		      @Override
		      public void onSelectCountry(String name, String code) {
		    	  // Shows the pick, closes the dialog, then saves. Saving starts the request, so
		    	  // the text shows the choice while the request runs.
		    	  txtSelectLocation.setText(name);
		    	  picker.dismiss();
		    	  saveLocation(name);
		      }
		    });
		    picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
			break;
		default:
			break;
		}
	}
    
    
    private void saveLocation(String country) {
    	// Stored first because submitUserLocation reads the country from the session, not from a
    	// parameter.
    	session.storeCurrentLocation(country);
    	submitUserLocation();
	}
    
	private void submitUserLocation() {
        // With the shared connectivity flag off, nothing is sent and the screen stays open, though
        // the choice is already in the session.
        if (Constants.IS_INTERNET) {
        	pd.show();
            RequestParams rp = new RequestParams();
            rp.add("type","android");
            rp.add("uniqueid",android_id);
            rp.add("country",session.getCurrentLocation());
	        client.post(this,Constants.BASE_URL + "api/submit_user_country.php",rp, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
	            {
	                String response = new String(responseBody);
	                System.out.println("response:"+response);
	                // A reply that is empty or does not start with a brace is reported as a
	                // connection problem and is not parsed.
	                if (!response.equals("") && response.startsWith("{")) {
	                	responseObj = gson.fromJson(response, BeanSimple.class);
	                    if (responseObj.getStatus().equals("1")) {
	                    	// The next screen depends on the login state; either way this screen
	                    	// finishes, so the back key does not return to it.
	                    	if (session.isLoggedin()) {
	                    		startActivity(new Intent(SelectLocationActivity.this, MainActivity.class));
			    				finish();
							}else {
								startActivity(new Intent(SelectLocationActivity.this, LoginOrRegister.class).putExtra("login_type", "main"));
								finish();
							}
	                    } else {
	                    	Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
	                    }
	                }else{
	                    Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
	                }
	                // Dismissed on each path; after a successful reply this runs after finish has
	                // already been called.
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
	protected void onResume() {
		super.onResume();
		// Only a non-null name replaces the text, so the field keeps its existing text until
		// SelectCountry records a pick.
		if (SelectCountry.country_nm != null) {
			txtSelectLocation.setText(SelectCountry.country_nm);
		}
	}
}
