/*
 * Shows a full-screen country picker and passes the chosen name back through the static country_nm
 * before closing. The picker fragment is placed into layoutSelectCountry. Its listener shows a
 * toast with the name, code and currency code, saves the name and finishes the activity.
 * SelectLocationActivity reads country_nm in onResume to show the pick.
 */
package com.renbetix.grenada.location;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.countrypicker.CountryPicker;
import com.countrypicker.CountryPickerListener;
import com.renbetix.grenada.R;
import com.renbetix.grenada.SessionManager;
import com.renbetix.grenada.parsing.ConnectionDetector;

public class SelectCountry extends AppCompatActivity {
	private Toolbar toolbar;
	private TextView Title;
    private ConnectionDetector cd;
    private boolean isInternet;
    private SessionManager session;
    /**
     * Static, so it outlives this activity for as long as the process lives. It stays null until a
     * country is chosen and then keeps the last pick.
     */
    public static String country_nm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        cd = new ConnectionDetector(SelectCountry.this);
        isInternet = cd.isConnectingToInternet();
        
        session=new SessionManager(getApplicationContext());
        Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
 		Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
 		setSupportActionBar(toolbar);
 		getSupportActionBar().setDisplayShowTitleEnabled(false);
 		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
 		Title.setText("YOUR LOCATION");
        
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        CountryPicker picker = new CountryPicker();
        picker.setListener(new CountryPickerListener() {
          @Override
          public void onSelectCountry(String _country_nm, String code) {
        	  Toast.makeText(SelectCountry.this, "Country Name: " + _country_nm + " - Code: " + code + " - Currency: " + CountryPicker.getCurrencyCode(code), Toast.LENGTH_SHORT).show();
        	  // Saved before finish so the value is already in place when the previous screen
        	  // resumes.
        	  country_nm = _country_nm;
			  SelectCountry.this.finish();
          }
        });
        fragmentTransaction.replace(R.id.layoutSelectCountry, picker);
        fragmentTransaction.commit();
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
  		// Handle item selection
  		if (item.getItemId() == android.R.id.home) {
  			// The up arrow finishes the activity, and the item is still passed on to the
  			// superclass.
  			SelectCountry.this.finish();
  		}
  		return super.onOptionsItemSelected(item);
  	}
}
