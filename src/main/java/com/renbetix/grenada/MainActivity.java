/*
 * Hosts the app's navigation drawer and swaps screen fragments into frame_container, starting
 * activities, dialogs or server requests for entries that are not fragments. onCreate sets up the
 * session, HTTP client, image loader, social links and both menu lists, then picks a first screen
 * from the launch intent's command extra. onResume rebuilds both lists from the session so that a
 * login or logout made elsewhere shows up. A stored Google or Facebook session is sent to the
 * server through doAppLogin, which saves the reply in SessionManager and ends in onRefresh to
 * redraw the drawer header. A promotional offer dialog posts an email or phone number and then
 * switches itself off in the session.
 */
package com.renbetix.grenada;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.adapter.NavDrawerListAdapter;
import com.renbetix.grenada.business.FragmentPlaces;
import com.renbetix.grenada.business.PlacesSubCategory;
import com.renbetix.grenada.custom.RoundedImageView;
import com.renbetix.grenada.location.LocationFilter;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.model.BeanUser;
import com.renbetix.grenada.model.NavDrawerItem;
import com.renbetix.grenada.parsing.Constants;
import com.renbetix.grenada.radio.MusicConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class MainActivity extends AppCompatActivity {
	/**
	 * Static handle to the most recently created instance, set in onCreate. The static views,
	 * session and options below are shared in the same way, so setUserData can reach them without
	 * an instance.
	 */
	public static Context context;
	
	private static TextView txtMenuUsernm;
	private FrameLayout linearMenuUser;
	private static RoundedImageView imageMenuUser;
	private static ImageView imageMenuBackground;
	/**
	 * Drawer position last passed to displayView. It is recorded even when that position opens an
	 * activity or a dialog instead of a fragment.
	 */
	public static int sCurrentSelectedItem;
	/**
	 * Request code for Google sign-in. onActivityResult passes no result with this code to super
	 * or to the Facebook callback manager.
	 */
	public static final int RC_SIGN_IN = 2;

	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ScrollView mDrawer;

	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	private String[] navMenuTitles, navMenuTitlesMore;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Because it is
	 * static, it carries over between instances within the process.
	 */
	private static long back_pressed;
	private TextView Title;

	private static SessionManager session;
	/**
	 * User fields read from the session, keyed by names such as user_nm and user_image. They are
	 * reloaded in onResume, onRefresh and setUserData.
	 */
	private static HashMap<String, String> user;

	/**
	 * Adapter for the More dialog list. onResume replaces it with a new one over the rebuilt
	 * itemMenuMore, and openMoreOptions reads whichever adapter is current.
	 */
	public static NavDrawerListAdapter adapterMenuMore;
	/**
	 * Adapter for the main drawer list. onResume builds a new one over a new navDrawerItems list,
	 * so an earlier adapter still points at the old list.
	 */
	public static NavDrawerListAdapter adapter;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * Entries of the More dialog: eight fixed ones, plus a ninth sign-out entry at index 8 while
	 * logged in. The logout paths remove index 8.
	 */
	ArrayList<NavDrawerItem> itemMenuMore=new ArrayList<NavDrawerItem>();

	private static DisplayImageOptions options;
	private Toolbar toolbar;

	private GoogleSignInClient mGoogleSignInClient;

	private CallbackManager callbackManager;
	private ProfileTracker profileTracker;

	private Dialog dialog_promotional_offer;
	private View popup_view;
	private EditText etPromotionalOfferEmail, etPromotionalOfferPhone;
	private TextView txtPromotionalOfferTitle, txtPromotionalOfferMessage, txtPromotionalOfferSend, txtPromotionalOfferCancel;

	private AsyncHttpClient client;
	private Gson gson;

	private ProgressDialog pd;
	
	private String android_id;
	
	private BeanUser responseObj;
	private BeanSimple responseObjOffer;
	private BeanBusiness responseObjPI;

	private ArrayList<BeanUser.Response> responseArray=new ArrayList<>();
	private ArrayList<BeanBusiness.Result> responseArrayPI=new ArrayList<>();

	private LinearLayout layoutSocial;
	private TableRow layoutSocialLinkFb, layoutSocialLinkFlickr, layoutSocialLinkInsta,
			layoutSocialLinkTwitter;

	private String TAG=MainActivity.class.getSimpleName();

	/**
	 * Promotional offer values from the session, read here by the keys device_status,
	 * promotional_offer_id, promotional_offer_title and promotional_offer_message.
	 */
	private HashMap<String, String> offer=new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session must exist before anything else here, because the login checks, the offer
		// check and the drawer labels below all read it.
		session=new SessionManager(getApplicationContext());
		
		FacebookSdk.sdkInitialize(getApplicationContext());
		// The callback manager is later fed activity results in onActivityResult for Facebook
		// sessions.
		callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.activity_main);

        context=MainActivity.this;
		android_id=  Settings.Secure.getString(getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);

		// The client, Gson and the progress dialog are created before the login block below. A
		// stored Google session calls getProfileInformation straight away, which reaches
		// doAppLogin, and doAppLogin uses pd and client immediately and gson in its callback.
		client=new AsyncHttpClient();
        // The timeout is given in milliseconds, so requests from this screen wait up to 60
        // seconds.
        client.setTimeout(60000);
        
        gson=new Gson();
        
        pd=new ProgressDialog(this);
		pd.setMessage("Loading..");
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		
		// Shows a loading image while fetching and the default user drawable for an empty or
		// failed URI. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which
		// halves the memory of cached header images.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading).showImageForEmptyUri(R.drawable.user).showImageOnFail(R.drawable.user)
				.cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The loader must be initialised before any displayImage call in this class, including the
		// header images set a few steps below.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

		user=session.getUserDetails();

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		Title=(TextView)toolbar.findViewById(R.id.toolbar_title);

		setSupportActionBar(toolbar);
		// The action bar title is hidden because titles go to the custom toolbar_title TextView.
		// The setTitle override writes there.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
		Title.setTypeface(tf);

		mTitle = mDrawerTitle = Title.getText();

		sCurrentSelectedItem=0;

		// Made for every session: a Google login from an in-app prompt returns here to sign out.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();

		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

		// For Google, the last signed-in account is re-sent to the server; a null account only
		// produces a toast. For Facebook, the tracker calls updateUI() on each profile change, and
		// that call logs in to the server again.
		if(session.isLoggedin()){
			System.out.println("login_type:"+session.getLoggedinType());
			if(session.getLoggedinType().equals("google")) {
				GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
				getProfileInformation(acct);
			}
			else if(session.getLoggedinType().equals("facebook")){
				profileTracker = new ProfileTracker() {
					@Override
					protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
						updateUI();
					}
				};

				// Paired with deactivateApp in onPause and onDestroy, and repeated in onResume.
				AppEventsLogger.activateApp(this);
			}
		}

		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuTitlesMore = getResources().getStringArray(R.array.nav_drawer_items_more);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
		mDrawer = (ScrollView) findViewById(R.id.linear_slidermenu);
		linearMenuUser = (FrameLayout) findViewById(R.id.linearMenuUser);
		txtMenuUsernm = (TextView) findViewById(R.id.txtMenuUsernm);
		imageMenuUser = (RoundedImageView) findViewById(R.id.imageMenuUser);
		imageMenuBackground = (ImageView)findViewById(R.id.imageMenuBackground);

		layoutSocial=(LinearLayout)findViewById(R.id.layoutSocial);
		layoutSocialLinkFb=(TableRow)layoutSocial.findViewById(R.id.layoutSocialLinkFb);
		layoutSocialLinkTwitter=(TableRow)layoutSocial.findViewById(R.id.layoutSocialLinkTwitter);
		layoutSocialLinkInsta=(TableRow)layoutSocial.findViewById(R.id.layoutSocialLinkInsta);
		layoutSocialLinkFlickr=(TableRow)layoutSocial.findViewById(R.id.layoutSocialLinkFlickr);

		// get promotional offer data
		offer=session.getPromotionalOfferDetails();

		// The offer is shown only when the session has one, its device_status is "0" and it is
		// still marked visible. isPromotionalOffer is tested first, so the map lookup only runs
		// when that test passes.
		if(session.isPromotionalOffer() && offer.get("device_status").equals("0") && session.isPromotionalOfferVisible()){
			showPromotionalOffer();
		}

		layoutSocialLinkFb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// getPackageInfo throws NameNotFoundException when the app is not installed,
					// so control falls to the catch block, which opens the web page in a browser
					// instead.
					getPackageManager().getPackageInfo("com.facebook.katana", 0);

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));

					startActivity(intent);
				}
				catch(Exception e){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleApp-100000000000000"));
					startActivity(intent);
				}
			}
		});

		layoutSocialLinkTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// Same check as the Facebook row: an installed app gets its own URI scheme,
					// and a missing one falls through to the web address.
					getPackageManager().getPackageInfo("com.twitter.android", 0);

					Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=ExampleApp"));
					startActivity(intent);
				}
				catch(Exception e){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.twitter.com/ExampleApp"));
					startActivity(intent);
				}
			}
		});

		layoutSocialLinkInsta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try{
					// getLaunchIntentForPackage returns null rather than throwing when the package
					// is missing. The web fallback here therefore runs only if startActivity
					// throws for the explicit component.
					getPackageManager().getLaunchIntentForPackage("com.instagram.android");

					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
					intent.setData(Uri.parse("http://instagram.com/_u/exampleapp"));
					startActivity(intent);
				}
				catch(Exception e){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleapp"));
					startActivity(intent);
				}
			}
		});

		layoutSocialLinkFlickr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This row has no app check and always opens the web page.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.flickr.com/photos/100000000@N00"));
				startActivity(intent);
			}
		});

		DisplayMetrics metrics=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		double h=metrics.heightPixels;
		double w=metrics.widthPixels;

		// Sizes the drawer from the screen. For example, a 1080 x 1920 display gives a drawer
		// width of (int)(1080/1.3) = 830 and a header height of (int)(1920/3.5) = 548.
		int width=(int)(w/1.3);
		int height=(int)(h/3.5);

		mDrawer.getLayoutParams().width = width;
		linearMenuUser.getLayoutParams().height = height;

		// The avatar is a square one third of the drawer width; with the 830 px drawer above, that
		// is 276 px per side.
		imageMenuUser.getLayoutParams().width = width/3;
		imageMenuUser.getLayoutParams().height = width/3;

		if(session.isLoggedin()){
			txtMenuUsernm.setText(user.get("user_nm"));
			// An empty user_image shows the bundled user drawable on both header images instead of
			// loading a URL.
			if(!user.get("user_image").equals("")){
				ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuBackground, options);
				ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuUser, options);
			}
			else{
				Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.user);
				imageMenuBackground.setImageBitmap(bitmap);
				imageMenuUser.setImageBitmap(bitmap);
			}
		}

		// A tap on the header area goes to the home screen, position 0.
		linearMenuUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayView(0);
			}
		});

		// The login screen is opened whether or not a user is logged in. NEW_TASK together with
		// CLEAR_TASK clears the current task, this activity included.
		imageMenuUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(getApplicationContext(), LoginOrRegister.class);
				intent.putExtra("login_type", "main");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		});

		imageMenuBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), LoginOrRegister.class);
				intent.putExtra("login_type", "main");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}

		});

		// The order of this list defines the positions displayView switches on: index 0 is home, 1
		// is account or login, and 17 opens the More dialog.
		navDrawerItems = new ArrayList<NavDrawerItem>();
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], getResources().getString(R.string.fa_home), "#607D8B"));

		// This overwrites element 1 of the resource array itself, so a later
		// setTitle(navMenuTitles[1]) shows the same label as the row.
		if(session.isLoggedin()) { navMenuTitles[1]="MY ACCOUNT"; }
		else { navMenuTitles[1]="LOGIN OR REGISTER"; }

		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], getResources().getString(R.string.fa_user), "#123456"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], getResources().getString(R.string.fa_globe), "#1D9E74"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], getResources().getString(R.string.fa_calendar), "#3F51B5"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], getResources().getString(R.string.fa_briefcase), "#466B7D"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], getResources().getString(R.string.fa_calendar_plus_o), "#ef5350"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], getResources().getString(R.string.fa_building), "#466B7D"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], getResources().getString(R.string.fa_cutlery), "#00C1CC"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[8], getResources().getString(R.string.fa_bell), "#00C1CC"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[9], getResources().getString(R.string.fa_play_circle), "#FF7043"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[10], getResources().getString(R.string.fa_bullhorn), "#222222"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[11], getResources().getString(R.string.fa_map_marker), "#E91E63"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[12], getResources().getString(R.string.fa_cloud_sun), "#e67e22"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[13], getResources().getString(R.string.fa_university), "#005C94"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[14], getResources().getString(R.string.fa_picture_o), "#6A1B9A"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[15], getResources().getString(R.string.fa_share_alt), "#009688"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[16], getResources().getString(R.string.fa_star), "#F9A825"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[17], getResources().getString(R.string.fa_ellipsis_h), "#424242"));

		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[0], getResources().getString(R.string.fa_link), "#2196F3"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[1], getResources().getString(R.string.fa_globe), "#2196F3"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[2], getResources().getString(R.string.fa_info_circle), "#f44336"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[3], getResources().getString(R.string.fa_question), "#009688"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[4], getResources().getString(R.string.fa_comment), "#424242"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[5], getResources().getString(R.string.fa_file_text), "#00BCD4"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[6], getResources().getString(R.string.fa_gear), "#f44336"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[7], getResources().getString(R.string.fa_comments_o), "#42A5F5"));

		if(session.isLoggedin()){
			// The size check keeps the sign-out entry from being added twice. In onResume the list
			// is cleared first, so it again holds exactly eight entries here.
			if((itemMenuMore.size()==8)){
				itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[8], getResources().getString(R.string.fa_sign_out), "#90A4AE"));
			}
		}

		// The More adapter is built here but attached only when openMoreOptions shows its dialog.
		adapterMenuMore = new NavDrawerListAdapter(getApplicationContext(), R.layout.drawer_list_item, itemMenuMore);

		// Taps pass the list position straight to displayView, so the order of navDrawerItems must
		// stay aligned with its switch.
		mDrawerList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayView(position);
			}
		});

		adapter = new NavDrawerListAdapter(getApplicationContext(), R.layout.drawer_list_item, navDrawerItems);
		mDrawerList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		Constants.setListViewHeightBasedOnChildren(mDrawerList);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Both drawer callbacks rewrite the toolbar text from mTitle, which setTitle keeps
		// current.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.drawer, R.string.app_name)
		{
			public void onDrawerClosed(View view)
			{
				Title.setText(mTitle);
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView)
			{
				Title.setText(mTitle);
				super.onDrawerOpened(drawerView);
			}
		};

		mDrawerLayout.setDrawerListener(mDrawerToggle);

		if(!session.getLoggedinType().equals("facebook") || !session.getLoggedinType().equals("google")){
			// The launch command picks the first screen: business opens 4, event opens 3, news
			// opens 8, general opens 18 (notifications), and any other value opens 9 (radio),
			// where displayView passes the command and radio_id extras to FragmentRadio. With no
			// command, the home screen opens.
			if(getIntent().hasExtra("command")){
				if(getIntent().getExtras().getString("command").equals("business")){
					displayView(4);
				}
				else if(getIntent().getExtras().getString("command").equals("event")){
					displayView(3);
				}
				else if(getIntent().getExtras().getString("command").equals("news")){
					displayView(8);
				}
				else if(getIntent().getExtras().getString("command").equals("general")){
					displayView(18);
				}
				else {
					displayView(9);
				}
			}
			else {
				displayView(0);
			}
		}
	}
	
	/**
	 * Maps a drawer position to a screen. For positions that yield a fragment, it replaces
	 * frame_container, checks and selects the list row, refreshes the adapter, sets the title from
	 * navMenuTitles and closes the drawer. Positions that start an activity, post a request or
	 * open the More dialog leave fragment null, so none of that runs and only an error line is
	 * logged. Position 1 opens the account fragment when logged in and the login screen otherwise,
	 * and position 18 is reached only through the launch command.
	 */
	public void displayView(int position)
	{
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = new FragmentHome();
				break;
			case 1:
				if (session.isLoggedin()){
					fragment = new FragmentMyAccount();
				}
				else {
					Intent intent = new Intent(getApplicationContext(), LoginOrRegister.class);
					intent.putExtra("login_type", "main");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
				break;
			case 2:
				Intent iLocation=new Intent(getApplicationContext(), LocationFilter.class);
				startActivity(iLocation);
				break;
			case 3:
				fragment = new FragmentEvents();
				break;
			case 4:
				fragment = new FragmentPlaces();
				break;
			case 5:
				fragment = new FragmentPromoteBusinessEvents();
				break;
			case 6:
				// Positions 6 and 13 share loadPublicInstitution with different endpoints. The
				// screen opens later from the response, not through the fragment path below.
				loadPublicInstitution(Constants.BASE_URL + "api/shopping_malls.php");
				break;
			case 7:
				Intent i=new Intent(getApplicationContext(), WebPage.class);
				i.putExtra("url", "http://www.food-guide.example");
				i.putExtra("title", "Flavours of Grenada");
				startActivity(i);
				break;
			case 8:
				fragment = new FragmentNewsMain();
				break;
			case 9:
				// With any extras present, the radio fragment gets the intent's command and
				// radio_id. Bundle.getString returns null for a key that is absent, and without
				// extras a fixed default action and MusicConstants.RADIO_ID are used.
				if(getIntent().getExtras() != null){
					fragment = FragmentRadio.newInstance(getIntent().getExtras().getString("command"), getIntent().getExtras().getString("radio_id"));
				}
				else {
					fragment = FragmentRadio.newInstance("com.fmvida.action.STATUS_PLAYING", MusicConstants.RADIO_ID);
				}
				break;
			case 10:
				fragment = new FragmentObituriesLinks();
				break;
			case 11:
				fragment = new FragmentPureGrenada();
				break;
			case 12:
				fragment = new FragmentNaDMAMain();
				break;
			case 13:
				loadPublicInstitution(Constants.BASE_URL + "api/public_institution.php");
				break;
			case 14:
				fragment = new FragmentGallery();
				break;
			case 15:
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(android.content.Intent.EXTRA_TEXT, "Support Grenada and its interests by sharing the ExampleApp app with your contacts. Download the ExampleApp app from Google Play. https://play.google.com/store/apps/details?id=com.renbetix.grenada");
				startActivity(Intent.createChooser(share, "Share App"));
				break;
			case 16:
				Intent iRate = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.renbetix.grenada"));
				iRate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(iRate);
				break;
			case 17:
				openMoreOptions();
				// Row 17 is checked and selected here because the fragment path, which normally
				// does this, is skipped for the dialog.
				mDrawerList.setItemChecked(position, true);
				mDrawerList.setSelection(position);
				break;
			case 18:
				fragment = new FragmentNotifications();
				break;
			default:
				break;
		}

		// Stored before the fragment check, so it also records positions that opened an activity
		// or a dialog.
		sCurrentSelectedItem = position;

		if (fragment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			// commit can throw IllegalStateException once the activity state is saved. The
			// exception is caught and ignored, and the list and title updates below still run.
			try{
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
			}catch (Exception e1){

			}

			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);

			adapter.notifyDataSetChanged();

			// update selected item and title, then close the drawer
			setTitle(navMenuTitles[position]);
			mDrawerLayout.closeDrawer(mDrawer);
		}
		else
		{
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	/**
	 * Handles a tap in the More dialog, where positions follow itemMenuMore. 0 shows the links
	 * fragment, 1 a web page, 2 to 5 a single FragmentAbout told by its page argument which
	 * content to show (about, how_works, faq, terms), 6 FragmentNotification, 7 feedback or a
	 * login prompt, and 8 sign-out. Fragment results replace frame_container and take their title
	 * from navMenuTitlesMore.
	 */
	public void displayViewMore(int position){
		Fragment fragment=null;

		switch (position){
			case 0:
				fragment=new FragmentUsefulLinks();
				break;
			case 1:
				Intent i=new Intent(getApplicationContext(), WebPage.class);
				i.putExtra("url", "https://en.wikipedia.org/wiki/Grenada");
				i.putExtra("title", "About Grenada");
				startActivity(i);
				break;
			case 2:
				fragment=new FragmentAbout();

				Bundle b=new Bundle();
				b.putString("page", "about");
				fragment.setArguments(b);
				break;
			case 3:
				fragment=new FragmentAbout();

				Bundle b1=new Bundle();
				b1.putString("page", "how_works");
				fragment.setArguments(b1);
				break;
			case 4:
				fragment=new FragmentAbout();

				Bundle b2=new Bundle();
				b2.putString("page", "faq");
				fragment.setArguments(b2);
				break;
			case 5:
				fragment=new FragmentAbout();

				Bundle b3=new Bundle();
				b3.putString("page", "terms");
				fragment.setArguments(b3);
				break;
			case 6:
				fragment=new FragmentNotification();
				break;
			case 7:
				// Feedback requires a login. The prompt's Login button opens the login screen
				// without clearing the task, so this activity stays underneath it.
				if(session.isLoggedin()){
					Intent i2=new Intent(getApplicationContext(), Feedback.class);
					startActivity(i2);
				}
				else {

					final AlertDialog.Builder build=new AlertDialog.Builder(this);
					build.setTitle("Message");
					build.setMessage("Please login to continue");
					build.setPositiveButton("Login", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							Intent intent = new Intent(getApplicationContext(), LoginOrRegister.class);
							intent.putExtra("login_type", "main");
							startActivity(intent);
						}
					});
					build.setNegativeButton("Cancel", null);
					build.show();
				}
				break;
			case 8:
				System.out.println("login type:"+session.getLoggedinType());

				// logoutUser runs before signOutFromGplus so that onRefresh, reached through
				// updateUI(false), already sees a logged-out session and resets the header and
				// menus.
				if(session.getLoggedinType().equals("google")){
					session.logoutUser();

					signOutFromGplus();
				}
				else if(session.getLoggedinType().equals("facebook")){
					// The Facebook branch clears the session and the SDK login; the drawer is
					// redrawn on the next onResume.
					session.logoutUser();

					LoginManager.getInstance().logOut();
				}
				else {
					session.logoutUser();

					System.out.println("list size:"+navDrawerItems.size());
					// Index 8 is the sign-out entry added while logged in. Row 1 returns to the
					// login label, and the list is re-attached before its height is recomputed.
					itemMenuMore.remove(8);
					navDrawerItems.set(1, new NavDrawerItem("LOGIN OR REGISTER", getResources().getString(R.string.fa_user), "#123456"));

					adapter.notifyDataSetChanged();
					mDrawerList.setAdapter(adapter);
					Constants.setListViewHeightBasedOnChildren(mDrawerList);

					Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.user);

					imageMenuBackground.setImageBitmap(bitmap);
					imageMenuUser.setImageBitmap(bitmap);
					txtMenuUsernm.setText("LOGIN OR REGISTER");
				}
				break;
			default:
				break;
		}

		if (fragment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			try{
				fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
			}catch (Exception e1){

			}

			mDrawerList.setItemChecked(position, true);
			mDrawerList.setSelection(position);

			// update selected item and title, then close the drawer
			setTitle(navMenuTitlesMore[position]);
			mDrawerLayout.closeDrawer(mDrawer);
		}
		else
		{
			// error in creating fragment
			Log.e("MainActivity", "Error in creating fragment");
		}
	}

	/**
	 * Shows the More entries in a dialog built from dialog_menu_more, using the shared
	 * adapterMenuMore. The close icon dismisses the dialog, and a row tap runs displayViewMore
	 * with that row's position before dismissing it; touches outside do not close it.
	 */
	private void openMoreOptions(){
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_menu_more, null);

		ListView lvDialogMenuMore=(ListView)view.findViewById(R.id.lvDialogMenuMore);
		ImageView imgDialogMenuMore=(ImageView)view.findViewById(R.id.imgDialogMenuMore);
		TextView txtDialogMenuMore=(TextView)view.findViewById(R.id.txtDialogMenuMore);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/menufont.otf");
		txtDialogMenuMore.setTypeface(tf);

		lvDialogMenuMore.setAdapter(adapterMenuMore);

		final Dialog dialog_more=new Dialog(this);
		dialog_more.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_more.setCancelable(true);
        dialog_more.setCanceledOnTouchOutside(false);
		dialog_more.setContentView(view);
		dialog_more.show();

		imgDialogMenuMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_more.dismiss();
			}
		});

		lvDialogMenuMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				displayViewMore(position);
				dialog_more.dismiss();
			}
		});
	}

	/**
	 * Posts the user id to the given endpoint. When the JSON status is "1", it opens
	 * PlacesSubCategory for the first result, passing its name, sliders and subcategory list;
	 * otherwise it toasts the server message. Constants.IS_INTERNET gates the request, and the
	 * progress dialog is dismissed on both success and failure.
	 */
	private void loadPublicInstitution(String url){
		if (Constants.IS_INTERNET) {
			pd.show();

			RequestParams params=new RequestParams();
			params.put("userid", session.getUserId());

			client.post(MainActivity.this, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					String response = new String(arg2);

					// A body that is empty or not a JSON object, such as an HTML error page, gets
					// a connection toast instead of being parsed.
					if (response.equals("") || !response.startsWith("{")) {
						Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
					} else {
						responseObjPI =gson.fromJson(response, BeanBusiness.class);

						if(responseObjPI.getStatus().equals("1")) {
							responseArrayPI = responseObjPI.getResult();

							Intent intent = new Intent(MainActivity.this, PlacesSubCategory.class);
							// Only result 0 is passed on; any further results in the array are not
							// used.
							intent.putExtra("category_name", responseArrayPI.get(0).getName());
							intent.putExtra("slider", responseArrayPI.get(0).getSliders());
							intent.putExtra("subcategorylist", responseArrayPI.get(0).getSubcategories());
							startActivity(intent);
						} else {
							Toast.makeText(MainActivity.this, responseObjPI.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					pd.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
					pd.dismiss();

					Toast.makeText(MainActivity.this, "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else {
			Toast.makeText(MainActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps mTitle so the drawer callbacks can restore it, and writes to the custom toolbar
	 * TextView because the action bar title is hidden.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		mTitle = title;
		Title.setText(mTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// No menu items are inflated
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// toggle nav drawer on selecting action bar app icon/title
		if(item.getItemId()==android.R.id.home)
		{
			if (mDrawerLayout.isDrawerOpen(mDrawer))
			{
				mDrawerLayout.closeDrawer(mDrawer);
			}
			else
			{
				mDrawerLayout.openDrawer(mDrawer);
			}
		}

		// Handle action bar actions click
		return super.onOptionsItemSelected(item);
	}

	/* * Called when invalidateOptionsMenu() is triggered */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			// Exits only on a second press within 2000 ms. Pressing at 10000 stores 10000; a press
			// at 11500 exits because 12000 > 11500, while a press at 12500 shows the toast again
			// and stores the new time.
			if (back_pressed + 2000 > System.currentTimeMillis()) {
				super.onBackPressed();
			} else {
				Toast.makeText(getBaseContext(), "Press once again to exit!",
						Toast.LENGTH_SHORT).show();
				// The first press also opens the drawer, so the menu is offered instead of
				// leaving.
				mDrawerLayout.openDrawer(mDrawer);
				back_pressed = System.currentTimeMillis();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other request code go to super, and for a Facebook session they also go
		// to the callback manager.
		if (requestCode != RC_SIGN_IN) {
			super.onActivityResult(requestCode, resultCode, data);
			if(session.isLoggedin() && session.getLoggedinType().equals("facebook")){
				callbackManager.onActivityResult(requestCode, resultCode, data);
			}
		}

	}

	/* FaceBook and Google Login */

	private void getProfileInformation(GoogleSignInAccount acct) {
		try {
			String personPhotoUrl, personName, personGooglePlusProfile, personEmail, personGoogleId, personBirthday;
			// A present account yields its id, display name and email, plus a photo URL that
			// becomes "" when the account has none. These are sent to doAppLogin with the flag
			// google.
			if (acct != null) {
				personGoogleId = acct.getId();
				personName = acct.getDisplayName();
				personPhotoUrl = java.util.Objects.toString(acct.getPhotoUrl(), "");
				personEmail = acct.getEmail();
				personGooglePlusProfile="";
				personBirthday="";

				Log.e("Google API ", "Id: " + personGoogleId + "Name: " + personName +
						", plusProfile: " + personGooglePlusProfile +
						", email: " + personEmail + ", Image: " + personPhotoUrl + ", Bday: " + personBirthday);

				doAppLogin("google", personGoogleId, personName, personEmail, personPhotoUrl);
			} else {
				Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignores its argument and redraws through onRefresh, which reads the login state from the
	 * session.
	 */
	public void updateUI(boolean isSignedIn) {
		onRefresh();
	}

	/**
	 * Starts Google sign-out and access revocation without waiting for either task, then refreshes
	 * the drawer at once from the session.
	 */
	public void signOutFromGplus() {
		mGoogleSignInClient.signOut();
		mGoogleSignInClient.revokeAccess();

		updateUI(false);
	}

	@Override
    protected void onPause() {
        super.onPause();

		System.out.println("MainActivity pause");
		// Matches the activateApp call in onResume for Facebook sessions.
		if(session.isLoggedin() && session.getLoggedinType().equals("facebook")){
			AppEventsLogger.deactivateApp(this);
		}
    }

	/**
	 * Runs after onCreate and on each return to this screen. It redraws the header from the
	 * session and rebuilds both menu lists and adapters from scratch, so a login or logout made in
	 * another activity shows here.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		System.out.println("MainActivity resume");

		if(session.isLoggedin()){
			user=session.getUserDetails(); // a login made since onCreate
			txtMenuUsernm.setText(user.get("user_nm"));
			if(!user.get("user_image").equals("")){
				ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuBackground, options);
				ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuUser, options);
			}
			else{
				Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.user);
				imageMenuBackground.setImageBitmap(bitmap);
				imageMenuUser.setImageBitmap(bitmap);
			}

			if(session.getLoggedinType().equals("facebook")){
				AppEventsLogger.activateApp(this);

				// The tracker is created only when none exists yet, so a Facebook login made after
				// onCreate still receives profile callbacks without creating a second tracker.
				if(profileTracker == null){
					profileTracker = new ProfileTracker() {
						@Override
						protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
							updateUI();
						}
					};
				}
			}
		}

		navDrawerItems = new ArrayList<NavDrawerItem>();
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[0], getResources().getString(R.string.fa_home), "#607D8B"));

		if(session.isLoggedin()) { navMenuTitles[1]="MY ACCOUNT"; }
		else { navMenuTitles[1]="LOGIN OR REGISTER"; }

		navDrawerItems.add(new NavDrawerItem(navMenuTitles[1], getResources().getString(R.string.fa_user), "#123456"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[2], getResources().getString(R.string.fa_globe), "#1D9E74"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[3], getResources().getString(R.string.fa_calendar), "#3F51B5"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[4], getResources().getString(R.string.fa_briefcase), "#466B7D"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[5], getResources().getString(R.string.fa_calendar_plus_o), "#ef5350"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[6], getResources().getString(R.string.fa_building), "#466B7D"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[7], getResources().getString(R.string.fa_cutlery), "#00C1CC"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[8], getResources().getString(R.string.fa_bell), "#00C1CC"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[9], getResources().getString(R.string.fa_play_circle), "#FF7043"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[10], getResources().getString(R.string.fa_bullhorn), "#222222"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[11], getResources().getString(R.string.fa_map_marker), "#E91E63"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[12], getResources().getString(R.string.fa_cloud_sun), "#e67e22"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[13], getResources().getString(R.string.fa_university), "#005C94"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[14], getResources().getString(R.string.fa_picture_o), "#6A1B9A"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[15], getResources().getString(R.string.fa_share_alt), "#009688"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[16], getResources().getString(R.string.fa_star), "#F9A825"));
		navDrawerItems.add(new NavDrawerItem(navMenuTitles[17], getResources().getString(R.string.fa_ellipsis_h), "#424242"));

		// Cleared so that the size check below sees exactly eight entries before deciding on the
		// sign-out entry.
		itemMenuMore.clear();
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[0], getResources().getString(R.string.fa_link), "#2196F3"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[1], getResources().getString(R.string.fa_globe), "#2196F3"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[2], getResources().getString(R.string.fa_info_circle), "#f44336"));
        itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[3], getResources().getString(R.string.fa_question), "#009688"));
        itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[4], getResources().getString(R.string.fa_comment), "#424242"));
        itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[5], getResources().getString(R.string.fa_file_text), "#00BCD4"));
        itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[6], getResources().getString(R.string.fa_gear), "#f44336"));
		itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[7], getResources().getString(R.string.fa_comments_o), "#42A5F5"));

        if(session.isLoggedin()){
            if((itemMenuMore.size()==8)){
				itemMenuMore.add(new NavDrawerItem(navMenuTitlesMore[8], getResources().getString(R.string.fa_sign_out), "#90A4AE"));
            }
        }

		// Both adapters are new objects. adapterMenuMore is static and read by openMoreOptions
		// when the dialog is next shown.
		adapterMenuMore = new NavDrawerListAdapter(getApplicationContext(), R.layout.drawer_list_item, itemMenuMore);
        adapter = new NavDrawerListAdapter(getApplicationContext(), R.layout.drawer_list_item, navDrawerItems);
		mDrawerList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		Constants.setListViewHeightBasedOnChildren(mDrawerList);
	}


	/**
	 * Redraws the drawer header and menus from the session. When logged in, it reloads the user
	 * details and shows user_image, or the default drawable when that is empty. When logged out,
	 * it shows the default image and login label, removes the sign-out entry at index 8 and resets
	 * row 1. If index 8 is already gone, remove throws, and the catch block also skips the row
	 * reset.
	 */
	public void onRefresh() {
		System.out.println("Login status: " + session.isLoggedin());

		if (session.isLoggedin()) {
			if (navDrawerItems.size() == 16) {
				navDrawerItems.set(1, new NavDrawerItem(navMenuTitles[0], getResources().getString(R.string.fa_user), "#123456"));
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[11], getResources().getString(R.string.fa_user), "#123456"));

				adapter.notifyDataSetChanged();
			}

            user = session.getUserDetails();

            txtMenuUsernm.setText(user.get("user_nm"));
			if(!user.get("user_image").equals("")){
				ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuBackground, options);
				ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuUser, options);
			}
			else{
				Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.user);
				imageMenuBackground.setImageBitmap(bitmap);
				imageMenuUser.setImageBitmap(bitmap);
			}
        } // end if
        else {
            Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.user);

            imageMenuBackground.setImageBitmap(bitmap);
            imageMenuUser.setImageBitmap(bitmap);
            txtMenuUsernm.setText("LOGIN OR REGISTER");

            try {
                itemMenuMore.remove(8);
				navDrawerItems.set(1, new NavDrawerItem("LOGIN OR REGISTER", getResources().getString(R.string.fa_user), "#123456"));

				mDrawerList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                Constants.setListViewHeightBasedOnChildren(mDrawerList);
            }
            catch (Exception e){

            }
        } // end else
    }

	// Logs and returns the Base64 SHA hash of the app's signing certificate
	public String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			//getting application package name, as defined in manifest
			String packageName = context.getApplicationContext().getPackageName();

			//Retriving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			Log.e("Package Name=", context.getApplicationContext().getPackageName());

			// Each signature overwrites key, so with several signers the last hash is returned.
			// "SHA" selects SHA-1, and Base64.DEFAULT output ends with a line break.
			for (Signature signature : packageInfo.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

				Log.e("Key Hash=", key);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Name not found", e1.toString());
		}

		catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}

		// Returns null when the package lookup or the digest fails before key is assigned.
		return key;
	}

	/**
	 * With a current Facebook profile, it logs in to the server with the flag facebook, an empty
	 * email and a picture URL built from the profile id, then refreshes. updateUI(true) runs as
	 * soon as the request is queued, and doAppLogin calls it again on success. With no profile, it
	 * only refreshes.
	 */
	private void updateUI(){
		Profile profile = Profile.getCurrentProfile();

		if(profile!=null){
			Log.e("Facebook SDK ", "Id: " + profile.getId() + "Name: " + profile.getName() +
					", email: " + "" + ", Image: "+"http://graph.facebook.com/" + profile.getId() + "/picture?type=large" + ", Bday: ");

			doAppLogin("facebook", profile.getId(), profile.getName(), "", "http://graph.facebook.com/" + profile.getId() + "/picture?type=large");

			updateUI(true);
		}
		else {
			updateUI(false);
		}
	}

	/**
	 * Registers a social login with the server by posting the platform, device token, provider
	 * flag, name, email and provider id. On status "1", it stores the first response record in the
	 * session together with the provider's photo URL, then refreshes the drawer through
	 * updateUI(true). The progress dialog is dismissed before the body is checked on success, and
	 * also on failure.
	 */
	private void doAppLogin(String flag, final String uniqueId, String username, String email, final String personPhotoUrl){
		if(Constants.IS_INTERNET){
			if(pd!=null) {
				pd.show();
			}

			RequestParams params=new RequestParams();
			params.put("type", "android");
			params.put("token", session.getDeviceToken());
			params.put("flag", flag);
			params.put("username", username);
			params.put("email", email);
			params.put("uniqueid", uniqueId);

			client.post(MainActivity.this, Constants.BASE_URL + "api/login.php", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					String responseUser = new String(arg2);
					pd.dismiss();

					if (responseUser.equals("") || !responseUser.startsWith("{")) {
						Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
					} else {
						System.out.println("response: "+responseUser);

						responseObj =gson.fromJson(responseUser, BeanUser.class);

						if(responseObj.getStatus().equals("1")) {
							responseArray = responseObj.getResponse();

							// The server supplies every stored field except two: the ninth
							// argument is always empty and the photo comes from the sign-in
							// provider.
							session.createLoginSession(responseArray.get(0).getFlag(), responseArray.get(0).getId(),
									responseArray.get(0).getUsername(), responseArray.get(0).getEmail(),
									responseArray.get(0).getMobile(),
									responseArray.get(0).getSkype(), responseArray.get(0).getFacebook(),
									responseArray.get(0).getTwitter(), "",
									personPhotoUrl);

							updateUI(true);
						} else {
							Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else {
			Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inflates the offer dialog, fills its title and message from the offer map and shows it.
	 * Cancel dismisses the dialog and disables the offer in the session, while Send validates the
	 * input and calls doPromotionalOfferRegistration.
	 */
	private void showPromotionalOffer(){
		popup_view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_promotional_offer, null);

		etPromotionalOfferEmail = (EditText) popup_view.findViewById(R.id.etPromotionalOfferEmail);
		etPromotionalOfferPhone = (EditText) popup_view.findViewById(R.id.etPromotionalOfferPhone);
		txtPromotionalOfferSend = (TextView) popup_view.findViewById(R.id.txtPromotionalOfferSend);
		txtPromotionalOfferCancel = (TextView) popup_view.findViewById(R.id.txtPromotionalOfferCancel);
		txtPromotionalOfferTitle = (TextView) popup_view.findViewById(R.id.txtPromotionalOfferTitle);
		txtPromotionalOfferMessage = (TextView) popup_view.findViewById(R.id.txtPromotionalOfferMessage);

		txtPromotionalOfferTitle.setText(offer.get("promotional_offer_title"));
		txtPromotionalOfferMessage.setText(offer.get("promotional_offer_message"));

		dialog_promotional_offer = new Dialog(MainActivity.this);
		dialog_promotional_offer.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_promotional_offer.setContentView(popup_view);
		dialog_promotional_offer.setCancelable(true);
		dialog_promotional_offer.setCanceledOnTouchOutside(false);

		if(dialog_promotional_offer != null && !dialog_promotional_offer.isShowing()){
			dialog_promotional_offer.show();
		}

		txtPromotionalOfferCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_promotional_offer.dismiss();

				session.disablePromotionalOffer();
			}
		});

		txtPromotionalOfferSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String error=null;

				// At least one field is required, and the email is checked only when filled. Email
				// "abc" with no phone fails the pattern check, while an empty email with phone
				// "123" passes, because the phone is not validated.
				if(TextUtils.isEmpty(etPromotionalOfferEmail.getText().toString().trim())
						&& TextUtils.isEmpty(etPromotionalOfferPhone.getText().toString().trim())){
					error="Please enter email address or phone number";
				}

				if(!TextUtils.isEmpty(etPromotionalOfferEmail.getText().toString().trim()) && !Patterns.EMAIL_ADDRESS.matcher(etPromotionalOfferEmail.getText().toString()).matches()){
					error="Please enter valid email address";
				}

				if(error!=null){
					Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
				}
				else {
					if(Constants.IS_INTERNET){
						if(popup_view!=null){
							// Hides the keyboard using the dialog view's window token before the
							// request starts.
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(popup_view.getWindowToken(), 0);
						}

						doPromotionalOfferRegistration();
					}
					else {
						Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
	}

	/**
	 * Posts the offer id, the trimmed email and phone, and the device's ANDROID_ID. Any success
	 * response disables the offer in the session, but the dialog closes only on status "1". A
	 * failure disables nothing, so the dialog stays open for another try.
	 */
	private void doPromotionalOfferRegistration(){
		if (Constants.IS_INTERNET) {
			if (pd != null) {
				pd.show();
			}

			// This local variable shadows the android_id field but reads the same secure setting.
			String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);

			RequestParams params = new RequestParams();
			params.put("id", offer.get("promotional_offer_id"));
			params.put("email", etPromotionalOfferEmail.getText().toString().trim());
			params.put("phone", etPromotionalOfferPhone.getText().toString().trim());
			params.put("uniqueid", android_id);

			client.post(this, Constants.BASE_URL + "api/apply_promotional_offer.php", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
					String responseUser = new String(arg2);

					if (pd!=null && pd.isShowing()) {
						pd.dismiss();
					}

					if (responseUser.equals("") || !responseUser.startsWith("{")) {
						Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
					} else {
						System.out.println("response: "+responseUser);

						responseObjOffer =gson.fromJson(responseUser, BeanSimple.class);

						if(responseObjOffer.getStatus().equals("1")) {
							dialog_promotional_offer.dismiss();

							Toast.makeText(getApplicationContext(), responseObjOffer.getMessage(), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), responseObjOffer.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					// Disabling promotional offer
					session.disablePromotionalOffer();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
					if (pd!=null && pd.isShowing()) {
						pd.dismiss();
					}

					Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else {
			Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Static hook for other screens that reloads the user details into the static header views.
	 * onCreate must have run first so that session, the views and options are set. An empty
	 * user_image is passed straight to the loader, which then shows the empty-URI drawable.
	 */
	public static void setUserData(){
		user=session.getUserDetails();
		txtMenuUsernm.setText(user.get("user_nm"));

		ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuUser, options);
		ImageLoader.getInstance().displayImage(user.get("user_image"), imageMenuBackground, options);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		System.out.println("MainActivity destroy");

		if(session.isLoggedin() && session.getLoggedinType().equals("facebook")){
			AppEventsLogger.deactivateApp(this);
		}
		// Stopping the tracker ends the profile callbacks that would otherwise call updateUI()
		// after this activity is gone.
		if(profileTracker != null)
			profileTracker.stopTracking();

		// Frees the loader's in-memory bitmaps, which were cached because of cacheInMemory(true)
		// in options.
		ImageLoader.getInstance().clearMemoryCache();
	}

}
