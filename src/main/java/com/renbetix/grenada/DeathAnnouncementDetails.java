/*
 * Shows one obituary that arrives in the starting intent as a serialized
 * BeanDeathAnnouncements.Result under the key "announcement_details". onCreate always fills in the
 * name, the formatted creation date, the date of death, the parish and the details converted to
 * plain text. Seven optional values, from service date to agent website, are each checked: when a
 * value is an empty string, its TableRow and paired View are hidden; otherwise its TextView is
 * filled. The picture is loaded only while Constants.IS_INTERNET is set, tapping it opens
 * ImagePreview, and the toolbar's up arrow closes the screen.
 */
package com.renbetix.grenada;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.model.BeanDeathAnnouncements;
import com.renbetix.grenada.parsing.Constants;

public class DeathAnnouncementDetails extends AppCompatActivity {

   // INITIALIZATION FOR TOOLBAR OBJECT
   private Toolbar toolbar;
   /**
    * Custom toolbar title; the action bar's own title is turned off so only this text shows.
    */
   private TextView Title;

   // INITIALIZATION FOR OTHER OBJECT
   private BeanDeathAnnouncements.Result announcement_details;

   /**
    * Sized at runtime to a third of the screen height.
    */
   private ImageView imgDeathAnnouncementDetailsImage;
   private TextView txtDeathAnnouncementDetailsName, txtDeathAnnouncementDetailsDate;
   private TextView txtDeathAnnouncementDetailsDeathDate, txtDeathAnnouncementDetailsParish;
   private TextView txtDeathAnnouncementDetailsServiceDate, txtDeathAnnouncementDetailsServiceTime;
   private TextView txtDeathAnnouncementDetailsDetails;
   private TextView txtDeathAnnouncementDetailsSpecialInfo;
   private TextView txtDeathAnnouncementDetailsAgentName, txtDeathAnnouncementDetailsAgentLocation;
   private TextView txtDeathAnnouncementDetailsAgentPhone, txtDeathAnnouncementDetailsWebsite;

   /**
    * Each View here matches the TableRow with the same suffix below and is hidden together with
    * it, so an empty value removes both.
    */
   private View viewDeathAnnouncementDetailsServiceDate, viewDeathAnnouncementDetailsServiceTime;
   private View viewDeathAnnouncementDetailsSpecialInfo;
   private View viewDeathAnnouncementDetailsAgentName, viewDeathAnnouncementDetailsAgentLocation;
   private View viewDeathAnnouncementDetailsAgentPhone, viewDeathAnnouncementDetailsWebsite;

   /**
    * Only the optional values get row fields, since only they are ever hidden.
    */
   private TableRow layoutDeathAnnouncementDetailsServiceDate, layoutDeathAnnouncementDetailsServiceTime;
   private TableRow layoutDeathAnnouncementDetailsSpecialInfo;
   private TableRow layoutDeathAnnouncementDetailsAgentName, layoutDeathAnnouncementDetailsAgentLocation;
   private TableRow layoutDeathAnnouncementDetailsAgentPhone, layoutDeathAnnouncementDetailsWebsite;

   // INITIALIZATION FOR IMAGE LOADER
   private DisplayImageOptions options;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_death_announcement_details);
      // Font from the app assets, applied to the toolbar title and the person's name.
      Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/AndesCondensedBook.otf");

      // INITIALIZE AND SET FOR TOOLBAR OBJECTS
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      // The up arrow reports android.R.id.home, which onOptionsItemSelected handles.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      Title.setText("OBITUARIES");
      Title.setTypeface(type);

      // INITIALIZE IMAGE LOADER OBJECT
      options = new DisplayImageOptions.Builder()
              .showImageOnLoading(R.drawable.image_loading)
              .showImageForEmptyUri(R.drawable.bg_noimage)
              .showImageOnFail(R.drawable.bg_noimage)
              .cacheInMemory(true)
              .considerExifParams(true)
              .bitmapConfig(Bitmap.Config.RGB_565)
              .build();
      // Configures the shared ImageLoader with library defaults before displayImage is called
      // below. The options above show a loading drawable, fall back to bg_noimage for an empty URI
      // or a failed load, and decode as RGB_565, two bytes per pixel.
      ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

      // GET DATA FROM INTENT
      announcement_details = (BeanDeathAnnouncements.Result) getIntent().getSerializableExtra("announcement_details");

      // FIND VIEW BY ID FOR ALL THE OBJECTS
      imgDeathAnnouncementDetailsImage = (ImageView) findViewById(R.id.imgDeathAnnouncementDetailsImage);
      txtDeathAnnouncementDetailsName = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsName);
      txtDeathAnnouncementDetailsDate = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsDate);
      txtDeathAnnouncementDetailsDeathDate = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsDeathDate);
      txtDeathAnnouncementDetailsParish = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsParish);
      txtDeathAnnouncementDetailsServiceDate = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsServiceDate);
      txtDeathAnnouncementDetailsServiceTime = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsServiceTime);
      txtDeathAnnouncementDetailsDetails = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsDetails);
      txtDeathAnnouncementDetailsSpecialInfo = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsSpecialInfo);
      txtDeathAnnouncementDetailsAgentName = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsAgentName);
      txtDeathAnnouncementDetailsAgentLocation = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsAgentLocation);
      txtDeathAnnouncementDetailsAgentPhone = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsAgentPhone);
      txtDeathAnnouncementDetailsWebsite = (TextView) findViewById(R.id.txtDeathAnnouncementDetailsWebsite);

      viewDeathAnnouncementDetailsServiceDate = findViewById(R.id.viewDeathAnnouncementDetailsServiceDate);
      viewDeathAnnouncementDetailsServiceTime = findViewById(R.id.viewDeathAnnouncementDetailsServiceTime);
      viewDeathAnnouncementDetailsSpecialInfo = findViewById(R.id.viewDeathAnnouncementDetailsSpecialInfo);
      viewDeathAnnouncementDetailsAgentName = findViewById(R.id.viewDeathAnnouncementDetailsAgentName);
      viewDeathAnnouncementDetailsAgentLocation = findViewById(R.id.viewDeathAnnouncementDetailsAgentLocation);
      viewDeathAnnouncementDetailsAgentPhone = findViewById(R.id.viewDeathAnnouncementDetailsAgentPhone);
      viewDeathAnnouncementDetailsWebsite = findViewById(R.id.viewDeathAnnouncementDetailsWebsite);

      layoutDeathAnnouncementDetailsServiceDate = (TableRow) findViewById(R.id.layoutDeathAnnouncementDetailsServiceDate);
      layoutDeathAnnouncementDetailsServiceTime = (TableRow) findViewById(R.id.layoutDeathAnnouncementDetailsServiceTime);
      layoutDeathAnnouncementDetailsSpecialInfo = (TableRow) findViewById(R.id.layoutDeathAnnouncementDetailsSpecialInfo);
      layoutDeathAnnouncementDetailsAgentName = (TableRow) findViewById(R.id.layoutDeathAnnouncementDetailsAgentName);
      layoutDeathAnnouncementDetailsAgentLocation = (TableRow) findViewById(R.id.layoutDeathAnnouncementDetailsAgentLocation);
      layoutDeathAnnouncementDetailsAgentPhone = (TableRow) findViewById(R.id.layoutDeathAnnouncementDetailsAgentPhone);
      layoutDeathAnnouncementDetailsWebsite = (TableRow) findViewById(R.id.layoutDeathAnnouncementDetailsWebsite);

      // SET TYPEFACE
      txtDeathAnnouncementDetailsName.setTypeface(type);

      // RESIZE IMAGE VIEW DEPENDS ON ITS HEIGHT ACCORDING TO SCREEN
      DisplayMetrics displaymetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
      // Integer division truncates: a 2400 px tall display gives an 800 px image, and a 1280 px
      // one gives 426.
      int screenHeight = displaymetrics.heightPixels / 3;
      imgDeathAnnouncementDetailsImage.getLayoutParams().height = screenHeight;

      // announcement_details must be non-null, so the starting intent has to carry the
      // "announcement_details" extra; getSerializableExtra returns null when it is missing.
      txtDeathAnnouncementDetailsName.setText(announcement_details.getName());
      // Only the creation date goes through the date parser; the death date and parish below are
      // shown exactly as received.
      txtDeathAnnouncementDetailsDate.setText(Constants.parsePhpDateToddMMyyyy(announcement_details.getCreated()));
      txtDeathAnnouncementDetailsDeathDate.setText(announcement_details.getDate_of_death());
      txtDeathAnnouncementDetailsParish.setText(announcement_details.getParish_from());
      // Details pass through Constants.html2text first, because a TextView given a plain String
      // shows markup as literal characters.
      txtDeathAnnouncementDetailsDetails.setText(Constants.html2text(announcement_details.getDetails()));

      // Only an exactly empty string hides the row, so a value of spaces keeps the row visible
      // with blank-looking text. Each getter must return non-null for equals to be called. GONE
      // removes the row from the layout, so the table closes up instead of leaving the gap that
      // INVISIBLE would.
      if (announcement_details.getService_date().equals("")) {
         layoutDeathAnnouncementDetailsServiceDate.setVisibility(View.GONE);
         viewDeathAnnouncementDetailsServiceDate.setVisibility(View.GONE);
      } else {
         // Set only when the row is shown; when the row is hidden, this TextView keeps its layout
         // text out of sight.
         txtDeathAnnouncementDetailsServiceDate.setText(announcement_details.getService_date());
      }

      if (announcement_details.getService_time().equals("")) {
         layoutDeathAnnouncementDetailsServiceTime.setVisibility(View.GONE);
         viewDeathAnnouncementDetailsServiceTime.setVisibility(View.GONE);
      } else {
         txtDeathAnnouncementDetailsServiceTime.setText(announcement_details.getService_time());
      }

      if (announcement_details.getSpecial_info().equals("")) {
         layoutDeathAnnouncementDetailsSpecialInfo.setVisibility(View.GONE);
         viewDeathAnnouncementDetailsSpecialInfo.setVisibility(View.GONE);
      } else {
         txtDeathAnnouncementDetailsSpecialInfo.setText(announcement_details.getSpecial_info());
      }

      // Each optional value is checked on its own, so any mix of rows can be hidden. Phone is
      // checked before location, but the order has no effect because the checks share no state.
      if (announcement_details.getFuneral_agent().equals("")) {
         layoutDeathAnnouncementDetailsAgentName.setVisibility(View.GONE);
         viewDeathAnnouncementDetailsAgentName.setVisibility(View.GONE);
      } else {
         txtDeathAnnouncementDetailsAgentName.setText(announcement_details.getFuneral_agent());
      }

      if (announcement_details.getAgent_phone().equals("")) {
         layoutDeathAnnouncementDetailsAgentPhone.setVisibility(View.GONE);
         viewDeathAnnouncementDetailsAgentPhone.setVisibility(View.GONE);
      } else {
         txtDeathAnnouncementDetailsAgentPhone.setText(announcement_details.getAgent_phone());
      }

      if (announcement_details.getAgent_location().equals("")) {
         layoutDeathAnnouncementDetailsAgentLocation.setVisibility(View.GONE);
         viewDeathAnnouncementDetailsAgentLocation.setVisibility(View.GONE);
      } else {
         txtDeathAnnouncementDetailsAgentLocation.setText(announcement_details.getAgent_location());
      }

      if (announcement_details.getAgent_website().equals("")) {
         layoutDeathAnnouncementDetailsWebsite.setVisibility(View.GONE);
         viewDeathAnnouncementDetailsWebsite.setVisibility(View.GONE);
      } else {
         txtDeathAnnouncementDetailsWebsite.setText(announcement_details.getAgent_website());
      }

      // Offline, the image view keeps its layout content. The tap handler below is still attached
      // and opens the preview with the same URL.
      if (Constants.IS_INTERNET) {
         ImageLoader.getInstance().displayImage(announcement_details.getImage(), imgDeathAnnouncementDetailsImage, options);
      }

      // IMAGE CLICK EVENT
      imgDeathAnnouncementDetailsImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), ImagePreview.class);
            // The preview gets the person's name as its title and the same image URL used above.
            i.putExtra("title", announcement_details.getName());
            i.putExtra("img_url", announcement_details.getImage());
            startActivity(i);
         }
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();

      //noinspection SimplifiableIfStatement
      if (id == android.R.id.home) {
         // Only the up arrow is handled here; every other item goes to the superclass.
         finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}
