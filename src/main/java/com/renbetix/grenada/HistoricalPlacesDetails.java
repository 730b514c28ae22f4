/*
 * Shows the full record of one historic place that arrives in the intent as "places_details", with
 * the toolbar title taken from the "title" extra. The phone, email, website and address rows are
 * each hidden when their string is empty; otherwise they are filled in and made tappable to dial,
 * compose an email, open WebPage or open HistoricalPlaceMap. The description is HTML shown in a
 * WebView. The image is sized to a third of the screen height and opens ImagePreview when tapped.
 * A MAP menu action also leads to HistoricalPlaceMap, but only when both coordinate strings are
 * non-empty. Every listener reads the single places_details field set in onCreate.
 */
package com.renbetix.grenada;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.model.BeanHistoricPlaces;
import com.renbetix.grenada.parsing.Constants;

public class HistoricalPlacesDetails extends AppCompatActivity {

	/**
	 * Set once in onCreate and read by every listener; its string getters must not return null,
	 * because each is dereferenced by equals("") or startsWith.
	 */
	private BeanHistoricPlaces.Result places_details;
	private TextView Title;
	private Toolbar toolbar;
	private TextView txtHistoricPlaceDetails, txtHistoricPlaceDetailsTitle,
	txtHistoricPlaceDetailsAddress, txtHistoricPlaceDetailsPhone,
	txtHistoricPlaceDetailsEmail, txtHistoricPlaceDetailsWebsite;
	private ImageView imgHistoricPlaceDetailsImage;
	private TableRow layoutHistoricPlaceDetailsPhone,
	layoutHistoricPlaceDetailsEmail,
	layoutHistoricPlaceDetailsWebsite, layoutHistoricPlaceDetailsAddress;
	private WebView webHistoricPlaceDetails;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historic_places_details);
		Typeface Andes = Typeface.createFromAsset(this.getAssets(),
		"fonts/AndesCondensedBook.otf");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Title.setTypeface(Andes);

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.image_loading)
		.showImageForEmptyUri(R.drawable.bg_noimage)
		.showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true)
		.considerExifParams(true)
		.bitmapConfig(android.graphics.Bitmap.Config.RGB_565).build();

		// The singleton must be initialised before the displayImage call further down.
		ImageLoader.getInstance()
		.init(ImageLoaderConfiguration
		      .createDefault(getApplicationContext()));
		places_details = (BeanHistoricPlaces.Result) this.getIntent()
		.getSerializableExtra("places_details");
		// getExtras() must be non-null, so the starting intent has to carry extras; "title" is
		// read again when the menu is built.
		Title.setText(getIntent().getExtras().getString("title"));
		imgHistoricPlaceDetailsImage = (ImageView) findViewById(R.id.imgHistoricPlaceDetailsImage);
		txtHistoricPlaceDetailsTitle = (TextView) findViewById(R.id.txtHistoricPlaceDetailsTitle);
		txtHistoricPlaceDetailsPhone = (TextView) findViewById(R.id.txtHistoricPlaceDetailsPhone);
		txtHistoricPlaceDetailsEmail = (TextView) findViewById(R.id.txtHistoricPlaceDetailsEmail);
		txtHistoricPlaceDetailsWebsite = (TextView) findViewById(R.id.txtHistoricPlaceDetailsWebsite);
		txtHistoricPlaceDetailsAddress = (TextView) findViewById(R.id.txtHistoricPlaceDetailsAddress);
		txtHistoricPlaceDetails = (TextView) findViewById(R.id.txtHistoricPlaceDetails);
		layoutHistoricPlaceDetailsPhone = (TableRow) findViewById(R.id.layoutHistoricPlaceDetailsPhone);
		layoutHistoricPlaceDetailsEmail = (TableRow) findViewById(R.id.layoutHistoricPlaceDetailsEmail);
		layoutHistoricPlaceDetailsWebsite = (TableRow) findViewById(R.id.layoutHistoricPlaceDetailsWebsite);
		layoutHistoricPlaceDetailsAddress = (TableRow) findViewById(R.id.layoutHistoricPlaceDetailsAddress);
		webHistoricPlaceDetails = (WebView) findViewById(R.id.webHistoricPlaceDetails);
		// Enabled so that scripts embedded in the description HTML can run.
		webHistoricPlaceDetails.getSettings().setJavaScriptEnabled(true);
		txtHistoricPlaceDetailsTitle.setTypeface(Andes);
		// Example: a display 1920 px tall gives a 640 px image; integer division turns 1281 into
		// 427.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int height = metrics.heightPixels;
		height = height / 3;
		// Changing the layout params in onCreate, before the first layout pass, takes effect when
		// the view is first measured.
		imgHistoricPlaceDetailsImage.getLayoutParams().height = height;
		txtHistoricPlaceDetailsTitle.setText(places_details.getName());

		// Each optional row follows the same rule: filled when its string is non-empty, GONE
		// otherwise, which also takes it out of the table's layout.
		if (!places_details.getContact().equals("")) {
			txtHistoricPlaceDetailsPhone
			.setText(places_details.getContact());
		} else {
			layoutHistoricPlaceDetailsPhone.setVisibility(View.GONE);
		}
		if (!places_details.getEmail().equals("")) {
			txtHistoricPlaceDetailsEmail
			.setText(places_details.getEmail());
		} else {
			layoutHistoricPlaceDetailsEmail.setVisibility(View.GONE);
		}
		if (!places_details.getWebsite().equals("")) {
			txtHistoricPlaceDetailsWebsite
			.setText(places_details.getWebsite());
		} else {
			layoutHistoricPlaceDetailsWebsite.setVisibility(View.GONE);
		}
		if (!places_details.getAddress().equals("")) {
			txtHistoricPlaceDetailsAddress
			.setText(places_details.getAddress());
		} else {
			layoutHistoricPlaceDetailsAddress.setVisibility(View.GONE);
		}
		// The image is requested only when Constants.IS_INTERNET is true; otherwise the view keeps
		// what the layout gives it.
		if (Constants.IS_INTERNET) {

			ImageLoader.getInstance().displayImage(places_details.getImage(),
			imgHistoricPlaceDetailsImage, options);
		}
		// The raw description is wrapped in a minimal HTML page; with a null MIME type, WebView
		// treats the data as text/html.
		String description = "<html><body>"
		+ places_details.getDescription() + "</body></html>";
		webHistoricPlaceDetails.loadDataWithBaseURL(null, description, null,
		"utf-8", null);

		imgHistoricPlaceDetailsImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), ImagePreview.class);
				i.putExtra("title", places_details.getName());
				i.putExtra("img_url", places_details.getImage());
				startActivity(i);
			}
		});
		layoutHistoricPlaceDetailsAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked here, but HistoricalPlaceMap parses both strings as
				// doubles, so they must also be numeric.
				if (!places_details.getLatitude().equals("")
				&& !places_details.getLongitude().equals("")) {
					Intent i = new Intent(getApplicationContext(),
					HistoricalPlaceMap.class);
					i.putExtra("places_details", places_details);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(),
					"Location for Map not available",
					Toast.LENGTH_SHORT).show();
				}
			}
		});
		layoutHistoricPlaceDetailsPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		layoutHistoricPlaceDetailsPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in, so no call
				// permission is needed; devices without telephony get a toast instead.
				if (getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:"
					                             + places_details.getContact()));
					startActivity(callIntent);
				} else {
					Toast.makeText(getApplicationContext(),
					"Sorry! unable to call", Toast.LENGTH_SHORT).show();
				}
			}
		});
		layoutHistoricPlaceDetailsEmail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fromParts builds a mailto: URI with the address encoded; ACTION_SENDTO limits
				// the chooser to apps that handle mailto.
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", places_details.getEmail(), null));
				startActivity(Intent.createChooser(emailIntent, "Send Email"));
			}
		});
		layoutHistoricPlaceDetailsWebsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = places_details.getWebsite();
				if (!(url.startsWith("http:") || url.startsWith("https:"))) {
					url = "http://" + url;
				}
				Intent i = new Intent(getApplicationContext(), WebPage.class);
				i.putExtra("url", url);
				startActivity(i);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem Map = menu.add("MAP");
		// When the title extra is empty, a custom action view replaces the default item. Taps then
		// go to the view's own listener, which repeats the coordinate check.
		if (getIntent().getExtras().getString("title").equals("")) {
			View v = LayoutInflater.from(getApplicationContext()).inflate(
			R.layout.layout_ab_map_marker, null);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!places_details.getLatitude().equals("")
					&& !places_details.getLongitude().equals("")) {
						Intent i = new Intent(getApplicationContext(),
						                      HistoricalPlaceMap.class);
						i.putExtra("places_details", places_details);
						startActivity(i);
					} else {
						Toast.makeText(getApplicationContext(),
						"Location for Map not available",
						Toast.LENGTH_SHORT).show();
					}
				}
			});
			Map.setActionView(v);
		}
		// The icon is always set, but it is only shown when no action view was attached above.
		Map.setIcon(R.drawable.ic_map);
		Map.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
		| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		Map.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (!places_details.getLatitude().equals("")
				&& !places_details.getLongitude().equals("")) {
					Intent i = new Intent(getApplicationContext(),
					HistoricalPlaceMap.class);
					i.putExtra("places_details", places_details);
					startActivity(i);
				} else {
					Toast.makeText(getApplicationContext(),
					"Location for Map not available",
					Toast.LENGTH_SHORT).show();
				}
				// Returning false passes the click on to onOptionsItemSelected, which acts only on
				// the home id.
				return false;
			}
		});

		// The base implementation returns true, so the menu with the MAP item is shown.
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up arrow enabled in onCreate finishes this screen.
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
