/*
 * Shows one event handed over by the launching intent. onCreate reads the event record, fills the
 * header image, title, address, contact, date, description and organizer views, and hides rows
 * whose values are empty or that free events do not show. The same record, kept in a field, is
 * read later by the calendar, share, message and ticket listeners and by clickEventDetails, which
 * sends taps on address, phone, email, website and image to a map, dialer, mail chooser, in-app
 * web page or image preview. Every handler relies on the record that onCreate stores, so onCreate
 * must run first.
 */
package com.renbetix.grenada;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.model.BeanEvents;
import com.renbetix.grenada.parsing.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class EventDetails extends AppCompatActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_details);

		
		// The font is loaded from assets for the toolbar title only. The bundled toolbar title is
		// turned off on the next lines so that this custom TextView is the only title shown.
		Typeface titleFace = Typeface.createFromAsset(getAssets(),
				"fonts/AndesCondensedBook.otf");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Title.setText("EVENTS");
		Title.setTypeface(titleFace);

		// The event image uses bg_noimage for a missing or failed URI. RGB_565 stores 2 bytes per
		// pixel instead of the 4 of ARGB_8888, so cached bitmaps take half the memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.bg_noimage)
				.showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		// This matches options except for the fallback drawable: the organizer avatar falls back
		// to the generic user image instead.
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.user)
				.showImageOnFail(R.drawable.user).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		// The loader must be set up before the displayImage calls below use it for the header and
		// the organizer picture.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(EventDetails.this));

		// The caller must put the event under the "event_details" key. If it is absent, the cast
		// yields null and the first getter call below throws. The event is put back under the same
		// key when it is sent to the map screen.
		event_details = (BeanEvents.Result) getIntent().getExtras().get("event_details");
		
		// This replaces the "EVENTS" text set just above with the event's own name.
		Title.setText(event_details.getName());

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// The header is given about 37% of the screen height. For example, 1920 px / 2.7 = 711.1,
		// which the int cast truncates to 711.
		height = (int) (displaymetrics.heightPixels / 2.7);

		headerEventDetails = (FrameLayout) findViewById(R.id.headerEventDetails);
		headerEventDetails.getLayoutParams().height = height;

		imgEventDetails = (ImageView) findViewById(R.id.imgEventDetails);

		txtEventDetailsTitle = (TextView) findViewById(R.id.txtEventDetailsTitle);
		txtEventDetailsLandmark = (TextView) findViewById(R.id.txtEventDetailsLandmark);
		txtEventDetailsAddress = (TextView) findViewById(R.id.txtEventDetailsAddress);

		txtEventDetailsPhone = (TextView) findViewById(R.id.txtEventDetailsPhone);
		txtEventDetailsEmail = (TextView) findViewById(R.id.txtEventDetailsEmail);
		txtEventDetailsWebsite = (TextView) findViewById(R.id.txtEventDetailsWebsite);

		txtEventDetailsStartDate = (TextView) findViewById(R.id.txtEventDetailsStartDate);
		txtEventDetailsEndDate = (TextView) findViewById(R.id.txtEventDetailsEndDate);
		txtEventDetailsPeoplesGoing = (TextView) findViewById(R.id.txtEventDetailsPeoplesGoing);

		txtEventDetailsOrganizer = (TextView) findViewById(R.id.txtEventDetailsOrganizer);
		txtEventDetails = (TextView) findViewById(R.id.txtEventDetails);

		// A TextView's marquee ellipsizing only scrolls while the view is selected, so a long
		// landmark can run across the row.
		txtEventDetailsLandmark.setSelected(true);

		txtEventDetailsPeoplesGoing.setVisibility(View.GONE);

		imgEventDetailsOrganizer = (ImageView) findViewById(R.id.imgEventDetailsOrganizer);

		webEventDetails = (WebView) findViewById(R.id.webEventDetails);
		webEventDetails.getSettings().setJavaScriptEnabled(true);


		layoutEventDetailsDetails = (LinearLayout) findViewById(R.id.layoutEventDetailsDetails);
		layoutEventDetailsMore = (LinearLayout) findViewById(R.id.layoutEventDetailsMore);

		layoutEventDetailsStartDate = (TableRow) findViewById(R.id.layoutEventDetailsStartDate);
		layoutEventDetailsEndDate = (TableRow) findViewById(R.id.layoutEventDetailsEndDate);
		layoutEventDetailsAddress = (TableRow) findViewById(R.id.layoutEventDetailsAddress);
		layoutEventDetailsPhone = (TableRow) findViewById(R.id.layoutEventDetailsPhone);
		layoutEventDetailsEmail = (TableRow) findViewById(R.id.layoutEventDetailsEmail);
		layoutEventDetailsWebsite = (TableRow) findViewById(R.id.layoutEventDetailsWebsite);

		layoutEventDetailsOrganizer = (LinearLayout) findViewById(R.id.layoutEventDetailsOrganizer);
		layoutEventDetailsCalendar = (LinearLayout) findViewById(R.id.layoutEventDetailsCalendar);
		layoutEventDetailsTickets = (LinearLayout) findViewById(R.id.layoutEventDetailsTickets);
		layoutEventDetailsMessage = (LinearLayout) findViewById(R.id.layoutEventDetailsMessage);
		layoutEventDetailsShare = (LinearLayout) findViewById(R.id.layoutEventDetailsShare);



		// An empty URL is shown with the placeholder directly and never reaches the loader. A
		// non-empty URL that fails to load falls back to the same drawable through options.
		if (event_details.getImage().equals("")) {
			imgEventDetails.setImageResource(R.drawable.bg_noimage);
		} else {
			ImageLoader.getInstance().displayImage(event_details.getImage(),
					imgEventDetails, options);
		}

		txtEventDetailsTitle.setText(event_details.getName());

		// There are four cases. When both values are empty, the whole address row is hidden. With
		// only a landmark, it goes in the landmark view. With only a venue, the landmark view is
		// hidden. With both, the landmark gets a "Landmark: " prefix and the venue fills the
		// address view.
		if (event_details.getLandmark().equals("")
				&& event_details.getVenue().equals("")) {
			layoutEventDetailsAddress.setVisibility(View.GONE);
		} else if (event_details.getVenue().equals("") && !event_details.getLandmark().equals("")) {
			txtEventDetailsLandmark.setText(event_details.getLandmark());
		} else if (!event_details.getVenue().equals("") && event_details.getLandmark().equals("")) {
			txtEventDetailsAddress.setText(event_details.getVenue());
			txtEventDetailsLandmark.setVisibility(View.GONE);
		}else {
			txtEventDetailsLandmark.setText("Landmark: " + event_details.getLandmark());
			txtEventDetailsAddress.setText(event_details.getVenue());
		}



		// The phone, email and website rows are each hidden when their value is empty. For free
		// events they are hidden again further down, whatever they contain.
		if (!event_details.getContact().equals("")) {
			txtEventDetailsPhone.setText(event_details.getContact());
		} else {
			layoutEventDetailsPhone.setVisibility(View.GONE);
		}

		if (!event_details.getEmail().equals("")) {
			txtEventDetailsEmail.setText(event_details.getEmail());
		} else {
			layoutEventDetailsEmail.setVisibility(View.GONE);
		}

		if (!event_details.getWebsite().equals("")) {
			txtEventDetailsWebsite.setText(event_details.getWebsite());
		} else {
			layoutEventDetailsWebsite.setVisibility(View.GONE);
		}


		// The start date is always shown. The time is added after " @" only when one is present.
		if(!event_details.getEvent_time().equals("")){
			txtEventDetailsStartDate.setText(
					Constants.parseDateToddMMyyyy(event_details.getEvent_date()) + " @"
					+ event_details.getEvent_time());
		}else {
			txtEventDetailsStartDate.setText(
					Constants.parseDateToddMMyyyy(event_details.getEvent_date()));
		}

		// The end row is hidden when there is no end date. An end time on its own, without an end
		// date, is never shown.
		if (!event_details.getEnd_date().equals("")) {

			if(!event_details.getEnd_time().equals("")){
				txtEventDetailsEndDate.setText(
						Constants.parseDateToddMMyyyy(event_details.getEnd_date()) + " @"
						+ event_details.getEnd_time());
			}else{
				txtEventDetailsEndDate.setText(
						Constants.parseDateToddMMyyyy(event_details.getEnd_date()) );
			}

		} else {
			layoutEventDetailsEndDate.setVisibility(View.GONE);
		}

		if (event_details.getDescription().equals("")) {
			layoutEventDetailsDetails.setVisibility(View.GONE);
		} else {

			// The description is treated as HTML markup and wrapped in a minimal page. With a null
			// base URL, relative links in it have no base to resolve against.
			String src = "<html><body>"+event_details.getDescription()+"</body></html>";

			webEventDetails.loadDataWithBaseURL(null,src,"text/html","utf-8",null);
		}

		// Each name part gets its first letter upper-cased, and the last name is joined with a
		// space. For example, "anna" and "lee" give "Anna Lee", and "anna" with an empty last name
		// gives "Anna".
		owner_name = (event_details.getOwnerFname().equals("") ? "" : event_details.getOwnerFname().substring(0, 1)
				.toUpperCase()
				+ event_details.getOwnerFname().substring(1))
				+ (event_details.getOwnerLname().equals("") ? "" : " "
				+ event_details.getOwnerLname().substring(0, 1)
						.toUpperCase()
				+ event_details.getOwnerLname().substring(1));

		txtEventDetailsOrganizer.setText(owner_name);
		ImageLoader.getInstance().displayImage(
				event_details.getOwnerProfile(), imgEventDetailsOrganizer,
				options2);

		// Only events whose type is not exactly "free" show the more section, which holds
		// calendar, tickets, message and share.
		if (event_details.getEve_type().equals("free")) {
			layoutEventDetailsMore.setVisibility(View.GONE);
		} else {
			layoutEventDetailsMore.setVisibility(View.VISIBLE);
		}



		layoutEventDetailsCalendar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_EDIT on the calendar event item type opens a calendar app's new-event
				// screen, prefilled from the extras set below.
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");

				
				// The event date and time joined by a space must match month/day/year followed by
				// a 12-hour time with a US AM/PM marker.
				SimpleDateFormat simpledateformat = new SimpleDateFormat("M/d/yyyy hh:mm a", Locale.US);

				Calendar cal	= Calendar.getInstance();
				Calendar cale	= Calendar.getInstance();

				// When the start fails to parse, both calendars keep the current time. When only
				// the end fails to parse, the end keeps the start time it was given just before
				// the parse.
				try {
					
					cal.setTime(simpledateformat.parse(event_details.getEvent_date()+" "+event_details.getEvent_time()));
					// An event without an end ends when it begins.
					cale.setTime(cal.getTime());
					cale.setTime(simpledateformat.parse(event_details.getEnd_date()+" "+event_details.getEnd_time()));
		
				} catch (ParseException e) {
					e.printStackTrace();
				}



				// The calendar extras expect epoch milliseconds, which is why these values come
				// from the Calendar objects and not from the raw strings.
				intent.putExtra("beginTime", cal.getTimeInMillis());
				intent.putExtra("endTime", cale.getTimeInMillis());
				
				intent.putExtra("title", event_details.getName());
				intent.putExtra("description", event_details.getDescription());
				intent.putExtra("eventLocation", event_details.getVenue());

				startActivity(intent);
			}
		});

		layoutEventDetailsMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "This feature coming soon..", Toast.LENGTH_LONG).show();
			}
		});
		
		layoutEventDetailsTickets.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "This feature coming soon..", Toast.LENGTH_LONG).show();
			}
		});


		
		// This runs after the per-field checks above, so for free events it hides the contact rows
		// and the organizer even when they have values.
		if(event_details.getEve_type().equals("free")){
			layoutEventDetailsEmail.setVisibility(View.GONE);
			layoutEventDetailsPhone.setVisibility(View.GONE);
			layoutEventDetailsWebsite.setVisibility(View.GONE);
			layoutEventDetailsOrganizer.setVisibility(View.GONE);
		}

		layoutEventDetailsShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				

				// A non-empty share value is placed on its own line ahead of the common text: name
				// @ venue,city on date @time, followed by the sign-off.
				if(!event_details.getShare().equals("")){
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, event_details.getShare()+"\n"+event_details.getName() + " @ " + event_details.getVenue()+","+event_details.getCity()+" on "+ Constants.parseDateToddMMyyyy(event_details.getEvent_date())+" @"+event_details.getEvent_time()+" \n\n-via Event Hub\nwww.eventhub.example");
				}else{
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, event_details.getName() + " @ " + event_details.getVenue()+","+event_details.getCity()+" on "+ Constants.parseDateToddMMyyyy(event_details.getEvent_date())+" @"+event_details.getEvent_time()+" \n\n-via Event Hub\nwww.eventhub.example");
				}

				startActivity(Intent.createChooser(sharingIntent, "Share Event"));

			}
		});

	}

	/**
	 * The method picks its action from the id of the tapped view. Only the five ids listed here do
	 * anything; a tap on any other view falls through the switch with no effect.
	 */
	public void clickEventDetails(View v) {

		Intent i;

		switch (v.getId()) {

		case R.id.layoutEventDetailsAddress:
            // The map screen is opened only when both coordinates are non-empty; otherwise a toast
            // explains why nothing opens.
            if(!event_details.getLatitude().equals("") && !event_details.getLongitude().equals("")){
                i = new Intent(getApplicationContext(), EventMap.class);
                i.putExtra("event_details", event_details);
                startActivity(i);
            }else{
                Toast.makeText(getApplicationContext(), "Location for Map not available", Toast.LENGTH_SHORT).show();

            }
             	break;

		case R.id.layoutEventDetailsPhone:

			PackageManager pm = getPackageManager();
			
			// Devices without telephony get a toast instead of a dial intent. ACTION_DIAL only
			// fills in the number and does not place the call.
			if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
				i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ event_details.getContact()));
				startActivity(i);
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to call", Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.layoutEventDetailsEmail:

			// A mailto URI with ACTION_SENDTO limits the chooser to apps that handle email
			// addresses.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", event_details.getEmail(), null));
			startActivity(Intent.createChooser(emailIntent, "Send Email"));
			break;

		case R.id.layoutEventDetailsWebsite:

			String url = event_details.getWebsite();
			
			url = url.startsWith("http:") || url.startsWith("https:") ? url : "http://" + url;	

			i = new Intent(getApplicationContext(), WebPage.class);
			i.putExtra("url", url);
			startActivity(i);

			break;

		case R.id.imgEventDetails:

			i = new Intent(this, ImagePreview.class);
			i.putExtra("img_url", event_details.getImage());
			i.putExtra("title", event_details.getName());
			startActivity(i);

			break;

		}
	}

	private void setActionBarAlpha(float alpha) {

		Toolbar rl = (Toolbar) findViewById(R.id.action_bar);
		TextView tv = (TextView) rl.getChildAt(0);
		tv.setAlpha(alpha);

	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow, turned on in onCreate, closes this screen and returns to
		// whatever screen is below it.
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * This is set once in onCreate and read by every click listener and by clickEventDetails
	 * afterwards.
	 */
	private BeanEvents.Result event_details;
	private int height;

	private String owner_name;

	private FrameLayout headerEventDetails;

	private ImageView imgEventDetails;

	private TextView txtEventDetailsTitle;
	private TextView txtEventDetailsLandmark;
	private TextView txtEventDetailsAddress;

	private TextView txtEventDetailsPhone;
	private TextView txtEventDetailsEmail;
	private TextView txtEventDetailsWebsite;

	private TextView txtEventDetailsStartDate;
	private TextView txtEventDetailsEndDate;
	private TextView txtEventDetailsPeoplesGoing;

	private TextView txtEventDetailsOrganizer;
	private TextView txtEventDetails;

	private ImageView imgEventDetailsOrganizer;


	private TableRow layoutEventDetailsAddress;

	private TableRow layoutEventDetailsPhone;
	private TableRow layoutEventDetailsEmail;
	private TableRow layoutEventDetailsWebsite;
	private TableRow layoutEventDetailsEndDate;

	private TableRow layoutEventDetailsStartDate;

	private LinearLayout layoutEventDetailsOrganizer;
	private LinearLayout layoutEventDetailsCalendar;
	private LinearLayout layoutEventDetailsTickets;
	private LinearLayout layoutEventDetailsMessage;
	private LinearLayout layoutEventDetailsShare;
	private LinearLayout layoutEventDetailsDetails;
	private LinearLayout layoutEventDetailsMore;

	private Toolbar toolbar;
	private WebView webEventDetails;
	private TextView Title;
	/**
	 * options is used for the event header image and options2 for the organizer avatar. Both are
	 * built in onCreate before any image is displayed.
	 */
	private DisplayImageOptions options, options2;

}
