/*
 * Shows one news item that arrives in the starting intent as a serialized BeanBlog.Result under
 * the key "blog_details". onCreate fills in the title, the formatted creation date and the
 * keywords. It loads the picture only while Constants.IS_INTERNET is set and renders the HTML
 * description in a WebView. Tapping the picture opens ImagePreview with the item's name and image
 * URL, and the toolbar's up arrow closes the screen.
 */
package com.renbetix.grenada;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.model.BeanBlog;
import com.renbetix.grenada.parsing.Constants;

public class BlogDetails extends AppCompatActivity {

   // INITIALIZATION FOR TOOLBAR OBJECT
   private Toolbar toolbar;
   private TextView Title;

   // INITIALIZATION FOR OTHER OBJECT
   private BeanBlog.Result blog_details;

   private ImageView imgBlogDetailsImage;
   private TextView txtBlogDetailsTitle, txtBlogDetailsDate, txtBlogDetails, txtBlogDetailsTags;
   private WebView webBlogDetails;

   // INITIALIZATION FOR IMAGE LOADER
   private DisplayImageOptions options;

      @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_blog_details);
      Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/AndesCondensedBook.otf");

      // INITIALIZE AND SET FOR TOOLBAR OBJECTS
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      // The up arrow this enables reports android.R.id.home, which onOptionsItemSelected turns
      // into finish().
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      Title.setText("NEWS / UPDATES");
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
      // Configures the shared ImageLoader with library defaults so it is ready before displayImage
      // runs below. The options built just above show a loading drawable, fall back to bg_noimage
      // for an empty URI or a failed load, and decode as RGB_565, which uses two bytes per pixel
      // instead of four.
      ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

      // GET DATA FROM INTENT
      blog_details = (BeanBlog.Result) getIntent().getSerializableExtra("blog_details");

      // FIND VIEW BY ID FOR ALL THE OBJECTS
      imgBlogDetailsImage = (ImageView) findViewById(R.id.imgBlogDetailsImage);
      txtBlogDetailsTitle = (TextView) findViewById(R.id.txtBlogDetailsTitle);
      txtBlogDetailsDate = (TextView) findViewById(R.id.txtBlogDetailsDate);
      txtBlogDetails = (TextView) findViewById(R.id.txtBlogDetails);
      txtBlogDetailsTags = (TextView) findViewById(R.id.txtBlogDetailsTags);
      webBlogDetails = (WebView) findViewById(R.id.webBlogDetails);
      webBlogDetails.getSettings().setJavaScriptEnabled(true);

      // SET TYPEFACE
      txtBlogDetailsTitle.setTypeface(type);

      // RESIZE IMAGE VIEW DEPENDS ON ITS HEIGHT ACCORDING TO SCREEN
      DisplayMetrics displaymetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
      // A third of the display height in pixels, truncated by integer division: a 1920 px tall
      // screen gives 640, a 1280 px one gives 426.
      int screenHeight = displaymetrics.heightPixels / 3;
      imgBlogDetailsImage.getLayoutParams().height = screenHeight;

      // blog_details must be non-null here, so the starting intent has to carry the "blog_details"
      // extra; getSerializableExtra returns null when it is missing.
      txtBlogDetailsTitle.setText(blog_details.getName());
      txtBlogDetailsDate.setText(Constants.parsePhpDateToddMMyyyy(blog_details.getCreated()));
      txtBlogDetailsTags.setText(blog_details.getKeywords());

      // Offline, displayImage is skipped, so the view keeps what the layout gives it and neither
      // the loading nor the fallback drawable is applied.
      if(Constants.IS_INTERNET)
         ImageLoader.getInstance().displayImage(blog_details.getImage(), imgBlogDetailsImage, options);

      String encoding = "utf-8";
      // The description is treated as an HTML fragment and wrapped in a minimal document. With no
      // MIME type given, loadDataWithBaseURL treats it as text/html and decodes it as UTF-8.
      String htmlText = "<html><body>" + blog_details.getDescription() + "</body></html>";
      webBlogDetails.loadDataWithBaseURL(null, htmlText, null, encoding, null);

      // IMAGE CLICK EVENT
      imgBlogDetailsImage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), ImagePreview.class);
            i.putExtra("title", blog_details.getName());
            i.putExtra("img_url", blog_details.getImage());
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
