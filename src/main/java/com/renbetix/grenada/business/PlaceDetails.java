/*
 * Shows the full record of one business handed over by the launching screen, hides each detail row
 * whose field is empty, and turns taps on the remaining rows into dialing, mail, map, web page,
 * rating and sharing actions. onCreate reads the serialized business and a category heading from
 * the intent, fills the views, and builds the gallery list with the main image first and then the
 * extra images. The header image tap and the strip tap both pass that same list to PlaceGallery
 * with a start index. onCreate ends by posting a visit count to the server, whose result never
 * changes the screen. clickPlaceDetails is one handler that switches on the tapped view's id.
 */
package com.renbetix.grenada.business;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.LoginOrRegister;
import com.renbetix.grenada.R;
import com.renbetix.grenada.SessionManager;
import com.renbetix.grenada.WebPage;
import com.renbetix.grenada.adapter.AdapterPlaceGallery;
import com.renbetix.grenada.custom.TextAwesome;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Holds no state between launches: everything shown comes from the intent extras read in onCreate.
 */
public class PlaceDetails extends AppCompatActivity
{
    private Gson gson;
    private AsyncHttpClient client;
    private DisplayImageOptions options;
    private SessionManager session;
    private AdapterPlaceGallery adapterGallery;
    /**
     * Images PlaceGallery pages through. When the business has a main image it sits at index 0, so
     * strip positions and slide positions refer to the same entries.
     */
    private ArrayList<BeanBusiness.Image> listGalleryImages = new ArrayList<>();

    /**
     * Parsed reply of the visit-count request, assigned on the network callback some time after
     * onCreate has returned.
     */
    private BeanSimple responseObjAdsClick;
    /**
     * The business being shown. The code below calls equals on its string getters, so it expects
     * them to return empty strings rather than null for missing values.
     */
    private BeanBusiness.Product business_details;
    private String cat_subcategory;

    private Gallery galleryPlaceDetailsImages;
    private ImageView imgPlaceDetails;
    private RatingBar ratingPlaceDetails;
    private TextAwesome imgPlaceDetailsFavourites;
    private TextView txtPlaceDetailsCategory, txtPlaceDetailsName;
    private TextView txtPlaceDetailsRatingCount, txtPlaceDetailsRating;
    private TextView txtPlaceDetailsAddress, txtPlaceDetailsAddress2, txtPlaceDetailsContact1, txtPlaceDetailsContact2, txtPlaceDetailsContact3, txtPlaceDetailsFax, txtPlaceDetailsEmail, txtPlaceDetailsWebsite;
    private TextView txtPlaceDetailsWorkingHours, txtPlaceDetailsGallery, txtBusinessDetails;
    private LinearLayout layoutBusinessDetailsDescription, layoutPlaceDetailsWorkingHours;
    private TableRow layoutPlaceDetailsAddress, layoutPlaceDetailsContact, layoutPlaceDetailsContact2, layoutPlaceDetailsContact3, layoutPlaceDetailsFax,
            layoutPlaceDetailsEmail, layoutPlaceDetailsWebsite, layoutPlaceDetailsRating;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_details);

        //initialize
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageForEmptyUri(R.drawable.bg_noimage)
                .showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        client = new AsyncHttpClient();
        // AsyncHttpClient takes the timeout in milliseconds, so this is 60
        // seconds.
        client.setTimeout(60000);

        gson = new Gson();

        //initialize the image loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        session = new SessionManager(this);

        // Both extras must be present: getExtras() returning null would throw before any view is
        // set up.
        business_details = (BeanBusiness.Product) getIntent().getSerializableExtra("business_details");
        cat_subcategory = getIntent().getExtras().getString("cat_subcategory");

        imgPlaceDetailsFavourites = findViewById(R.id.imgPlaceDetailsFavourites);
        imgPlaceDetails = findViewById(R.id.imgPlaceDetails);
        txtPlaceDetailsCategory = findViewById(R.id.txtPlaceDetailsCategory);
        txtPlaceDetailsName = findViewById(R.id.txtPlaceDetailsName);
        txtPlaceDetailsRatingCount = findViewById(R.id.txtPlaceDetailsRatingCount);
        txtPlaceDetailsRating = findViewById(R.id.txtPlaceDetailsRating);
        txtPlaceDetailsAddress = findViewById(R.id.txtPlaceDetailsAddress);
        txtPlaceDetailsAddress2 = findViewById(R.id.txtPlaceDetailsAddress2);
        txtPlaceDetailsContact1 = findViewById(R.id.txtPlaceDetailsContact);
        txtPlaceDetailsContact2 = findViewById(R.id.txtPlaceDetailsContact2);
        txtPlaceDetailsContact3 = findViewById(R.id.txtPlaceDetailsContact3);
        txtPlaceDetailsFax = findViewById(R.id.txtPlaceDetailsFax);
        txtPlaceDetailsEmail = findViewById(R.id.txtPlaceDetailsEmail);
        txtPlaceDetailsWebsite = findViewById(R.id.txtPlaceDetailsWebsite);
        txtPlaceDetailsWorkingHours = findViewById(R.id.txtPlaceDetailsWorkingHours);
        txtPlaceDetailsGallery = findViewById(R.id.txtPlaceDetailsGallery);
        txtBusinessDetails = findViewById(R.id.txtBusinessDetails);
        ratingPlaceDetails = findViewById(R.id.ratingPlaceDetails);
        galleryPlaceDetailsImages = findViewById(R.id.galleryPlaceDetailsImages);

        layoutPlaceDetailsWorkingHours = findViewById(R.id.layoutPlaceDetailsWorkingHours);
        layoutPlaceDetailsRating = findViewById(R.id.layoutPlaceDetailsRating);
        layoutPlaceDetailsAddress = findViewById(R.id.layoutPlaceDetailsAddress);
        layoutPlaceDetailsContact = findViewById(R.id.layoutPlaceDetailsContact);
        layoutPlaceDetailsContact2 = findViewById(R.id.layoutPlaceDetailsContact2);
        layoutPlaceDetailsContact3 = findViewById(R.id.layoutPlaceDetailsContact3);
        layoutPlaceDetailsFax = findViewById(R.id.layoutPlaceDetailsFax);
        layoutPlaceDetailsEmail = findViewById(R.id.layoutPlaceDetailsEmail);
        layoutPlaceDetailsWebsite = findViewById(R.id.layoutPlaceDetailsWebsite);
        layoutBusinessDetailsDescription = findViewById(R.id.layoutBusinessDetailsDescription);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // The header image takes 1/2.5 of the screen height, truncated to whole pixels; on a
        // 1920-pixel-tall screen that is 768 px.
        imgPlaceDetails.getLayoutParams().height = (int) (height / 2.5);

        // Selecting the view is what lets a marquee-ellipsized TextView scroll, if the layout asks
        // for marquee.
        txtPlaceDetailsCategory.setSelected(true);
        txtPlaceDetailsCategory.setText(cat_subcategory);
        txtPlaceDetailsName.setText(business_details.getName());
        // An empty average rating hides the whole rating row. A non-empty value that is not a
        // number would make parseFloat throw NumberFormatException here.
        if (business_details.getAvg_rating().equals(""))
        {
            layoutPlaceDetailsRating.setVisibility(View.GONE);
        }
        else
        {
            txtPlaceDetailsRatingCount.setText(String.valueOf(Constants.roundToHalf(Float.parseFloat(business_details.getAvg_rating()))));
            ratingPlaceDetails.setRating(Constants.roundToHalf(Float.parseFloat(business_details.getAvg_rating())));
            // With a total of 12 this reads " | 12 Ratings" after the numeric average.
            txtPlaceDetailsRating.setText(" | " + business_details.getTotal_rating() + " Ratings");
        }
        txtPlaceDetailsAddress.setText(business_details.getAddress());
        txtPlaceDetailsAddress2.setText(business_details.getAddress());
        // Each optional contact field follows the same rule: an empty string hides the whole table
        // row, so that row's case in clickPlaceDetails can no longer be tapped.
        if (!business_details.getContact().equals(""))
            txtPlaceDetailsContact1.setText(business_details.getContact());
        else
            layoutPlaceDetailsContact.setVisibility(View.GONE);
        if (!business_details.getContact2().equals(""))
            txtPlaceDetailsContact2.setText(business_details.getContact2());
        else
            layoutPlaceDetailsContact2.setVisibility(View.GONE);
        if (!business_details.getContact3().equals(""))
            txtPlaceDetailsContact3.setText(business_details.getContact3());
        else
            layoutPlaceDetailsContact3.setVisibility(View.GONE);
        if (!business_details.getFax().equals(""))
            txtPlaceDetailsFax.setText(business_details.getFax());
        else
            layoutPlaceDetailsFax.setVisibility(View.GONE);
        if (!business_details.getEmail().equals(""))
            txtPlaceDetailsEmail.setText(business_details.getEmail());
        else
            layoutPlaceDetailsEmail.setVisibility(View.GONE);
        if (!business_details.getWebsite().equals(""))
            txtPlaceDetailsWebsite.setText(business_details.getWebsite());
        else
            layoutPlaceDetailsWebsite.setVisibility(View.GONE);

        // Both parts show as days above hours; only one shows that one alone; neither hides the
        // layout and the text.
        if (!business_details.getWork_days().equals("") && !business_details.getWork_hours().equals(""))
            txtPlaceDetailsWorkingHours.setText(business_details.getWork_days() + "\n" + business_details.getWork_hours());
        else if (!business_details.getWork_days().equals("") && business_details.getWork_hours().equals(""))
            txtPlaceDetailsWorkingHours.setText(business_details.getWork_days());
        else if (business_details.getWork_days().equals("") && !business_details.getWork_hours().equals(""))
            txtPlaceDetailsWorkingHours.setText(business_details.getWork_hours());
        else
        {
            layoutPlaceDetailsWorkingHours.setVisibility(View.GONE);
            txtPlaceDetailsWorkingHours.setVisibility(View.GONE);
        }

        if (business_details.getDescription().equals(""))
            layoutBusinessDetailsDescription.setVisibility(View.GONE);
        else
            txtBusinessDetails.setText(business_details.getDescription());

        // Without a main image the placeholder is shown and nothing is added to the list, so the
        // gallery holds only the extra images. With one, the image loads asynchronously and an
        // Image carrying only that URL, other fields empty, is put at index 0.
        if (business_details.getImage().equals(""))
            imgPlaceDetails.setImageResource(R.drawable.bg_noimage);
        else
        {
            ImageLoader.getInstance().displayImage(business_details.getImage(), imgPlaceDetails, options);
            listGalleryImages.add(new BeanBusiness.Image("", "", "", business_details.getImage(), ""));
        }

        // getImages must not return null here. A main image plus 3 extras gives "GALLERY (4)"; no
        // main image and no extras gives "GALLERY (0)" and an empty strip.
        listGalleryImages.addAll(business_details.getImages());
        txtPlaceDetailsGallery.setText("GALLERY (" + String.valueOf(listGalleryImages.size()) + ")");
        adapterGallery = new AdapterPlaceGallery(this, R.layout.raw_place_gallery_image, listGalleryImages);
        galleryPlaceDetailsImages.setAdapter(adapterGallery);

        imgPlaceDetails.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A business without any picture shows only the placeholder: no gallery to open.
                if (listGalleryImages.isEmpty())
                    return;
                Intent intent = new Intent(PlaceDetails.this, PlaceGallery.class);
                // The list travels as a Serializable extra, so BeanBusiness.Image must be
                // serializable too. Position 0 opens the main image when there is one.
                intent.putExtra("gallery_images", listGalleryImages);
                intent.putExtra("current_pos", 0);
                startActivity(intent);
            }
        });

        galleryPlaceDetailsImages.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(PlaceDetails.this, PlaceGallery.class);
                intent.putExtra("gallery_images", listGalleryImages);
                // The strip's adapter is built on this same list, so the tapped position is a
                // valid index for the slides PlaceGallery builds from it.
                intent.putExtra("current_pos", position);
                startActivity(intent);
            }
        });

        // Runs after the screen is filled; the request is asynchronous and its outcome never
        // reaches the views.
        doBusinessCount();
    }

    /**
     * Posts the business id, plus the user id only when a session is logged in, and does nothing
     * at all when Constants.IS_INTERNET is false. Network failures are dropped without a message.
     */
    private void doBusinessCount()
    {
        if (Constants.IS_INTERNET)
        {
            RequestParams params = new RequestParams();
            if (session.isLoggedin())
                params.put("userId", session.getUserId());
            params.put("business_id", business_details.getId());
            client.post(PlaceDetails.this, Constants.BASE_URL + "api/add_business_count.php", params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes)
                {
                    // The String constructor decodes with the platform default charset, which is
                    // UTF-8 on Android.
                    final String response = new String(responseBytes);
                    System.out.println("response ads click:" + response);
                    // Only a body starting with "{" is handed to Gson, so an empty reply or an
                    // HTML error page does not make fromJson throw JsonSyntaxException.
                    if (!response.equals("") && response.startsWith("{"))
                    {
                        responseObjAdsClick = gson.fromJson(response, BeanSimple.class);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e)
                {
                }
            });
        }
    }

    /**
     * Ids not listed below fall through to default and do nothing. The method is public with a
     * single View argument, the shape an XML onClick attribute needs.
     */
    public void clickPlaceDetails(View view)
    {
        switch (view.getId())
        {
            // The map row and the map icon share one branch. The map opens only when latitude and
            // longitude are both non-empty strings, and PlaceMap receives the whole business
            // rather than just the coordinates.
            case R.id.layoutPlaceDetailsMap:
            case R.id.imgPlaceDetailsMapView:
                if (!business_details.getLatitude().equals("") && !business_details.getLongitude().equals(""))
                {
                    Intent intent = new Intent(getApplicationContext(), PlaceMap.class);
                    intent.putExtra("business_details", business_details);
                    startActivity(intent);
                }
                else
                    Toast.makeText(this, "Location for map not available", Toast.LENGTH_SHORT).show();
                break;
            // Tapping the address row applies the same coordinate check and opens the same map
            // screen as the map branch above.
            case R.id.layoutPlaceDetailsAddress:
                if (!business_details.getLatitude().equals("") && !business_details.getLongitude().equals(""))
                {
                    Intent intent = new Intent(getApplicationContext(), PlaceMap.class);
                    intent.putExtra("business_details", business_details);
                    startActivity(intent);
                }
                else
                    Toast.makeText(this, "Location for map not available", Toast.LENGTH_SHORT).show();
                break;
            // Devices without telephony, such as many tablets, get a toast instead. ACTION_DIAL
            // only opens the dialer with the number filled in, so no CALL_PHONE permission is
            // needed.
            case R.id.layoutPlaceDetailsContact:
            case R.id.layoutPlaceDetailsCall:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + business_details.getContact()));
                    startActivity(intent1);
                }
                else
                    Toast.makeText(getApplicationContext(), "Sorry! unable to call", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layoutPlaceDetailsContact2:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + business_details.getContact2()));
                    startActivity(intent1);
                }
                else
                    Toast.makeText(getApplicationContext(), "Sorry! unable to call", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layoutPlaceDetailsContact3:
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + business_details.getContact3()));
                    startActivity(intent1);
                }
                else
                    Toast.makeText(getApplicationContext(), "Sorry! unable to call", Toast.LENGTH_SHORT).show();
                break;
            case R.id.layoutPlaceDetailsEmail:
                // fromParts puts the address into the mailto scheme-specific part, encoding it as
                // needed; the chooser lets the user pick the mail app.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", business_details.getEmail(), null));
                startActivity(Intent.createChooser(email, "Send Email"));
                break;
            case R.id.layoutPlaceDetailsWebsite:
                String url = business_details.getWebsite();
                if (!url.startsWith("http:") && !url.startsWith("https:"))
                {
                    url = "http://" + url;
                }
                Intent websiteIntent = new Intent(getApplicationContext(), WebPage.class);
                websiteIntent.putExtra("url", url);
                startActivity(websiteIntent);
                break;
            case R.id.layoutPlaceDetailsFavourites:
                // Favourites only shows a toast here; nothing is stored.
                Toast.makeText(getApplicationContext(), "favourite", Toast.LENGTH_SHORT).show();
                break;
            // Rating needs a logged-in session; without one a dialog offers to log in, and Cancel
            // with a null listener simply dismisses it.
            case R.id.layoutPlaceDetailsRate:
                if (session.isLoggedin())
                {
                    Intent intent2 = new Intent(getApplicationContext(), PlaceRate.class);
                    intent2.putExtra("business_details", business_details);
                    startActivity(intent2);
                }
                else
                {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("Message");
                    dialog.setMessage("Please login to continue");
                    dialog.setPositiveButton("Login", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            // The dialog is cancelled before the login screen starts so it is no
                            // longer showing when the user comes back.
                            dialogInterface.cancel();
                            Intent intent = new Intent(PlaceDetails.this, LoginOrRegister.class);
                            // The "inside_login" value is read by LoginOrRegister.
                            intent.putExtra("login_type", "inside_login");
                            startActivity(intent);
                        }
                    });
                    dialog.setNegativeButton("Cancel", null);
                    dialog.show();
                }
                break;
            case R.id.layoutPlaceDetailsShare:
                // Shares plain text. When the business has a share value it is appended after the
                // name with "@"; otherwise only the name is used.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TITLE, "Island Guide");
                if (business_details.getShare().equals(""))
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out! " + business_details.getName() + " \n" + "\n-via Island Guide\nwww.islandguide.example");
                else
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Check out! " + business_details.getName() + "@" + business_details.getShare() + " \n" + "\n-via Island Guide\nwww.islandguide.example");
                startActivity(Intent.createChooser(sharingIntent, "Share Business"));
                break;
            default:
                break;
        }
    }
}
