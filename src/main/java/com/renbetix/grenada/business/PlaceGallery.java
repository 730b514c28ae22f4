/*
 * Shows a full-screen slider over the image list handed in by PlaceDetails, opened at a given
 * index, with a toolbar action that saves the image on screen to the device. onCreate reads the
 * "gallery_images" and "current_pos" extras, adds one slide per entry in list order and jumps to
 * the start index with auto-cycling off. Saving goes through isStoragePermissionGranted: with
 * write permission already held the download starts at once, otherwise a request is made and
 * onRequestPermissionsResult starts the same download for whichever slide is current when the
 * answer comes back.
 */
package com.renbetix.grenada.business;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.parsing.DownloadImage;

import java.util.ArrayList;

public class PlaceGallery extends AppCompatActivity
{
    private Toolbar toolbar;
    /**
     * Starting slide from the intent, then overwritten with the slider's position just before each
     * download.
     */
    private int current_pos = 0;
    /**
     * Request code sent with the storage permission request.
     */
    private final static int REQUEST_PERMISSION_STORAGE = 0x1;

    private ViewPager pagerPlaceGallery;
    private SliderLayout sliderPlaceGallery;
    private TextView Title;
    private ArrayList<BeanBusiness.Image> listGalleryImages = new ArrayList<>();
    private String TAG = PlaceGallery.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_gallery);

        Typeface titleTypeF = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = findViewById(R.id.toolbar);
        Title = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        // The default title is hidden so the custom toolbar TextView with the asset font is the
        // only title; the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("GALLERY");
        Title.setTypeface(titleTypeF);

        // Unchecked cast of the Serializable extra. An empty list produces no slides.
        listGalleryImages = (ArrayList<BeanBusiness.Image>) getIntent().getExtras().get("gallery_images");
        current_pos = getIntent().getExtras().getInt("current_pos");

        sliderPlaceGallery = findViewById(R.id.sliderPlaceGallery);
        // Each image becomes one TextSliderView whose caption is the image name, which is empty
        // for the main-image entry PlaceDetails builds.
        for (int i = 0; i < listGalleryImages.size(); i++)
        {
            TextSliderView sliderView = new TextSliderView(getApplicationContext());
            sliderView
                    .description(listGalleryImages.get(i).getName())
                    .image(listGalleryImages.get(i).getImage())
                    .setScaleType(BaseSliderView.ScaleType.CenterInside)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener()
                    {
                        @Override
                        public void onSliderClick(BaseSliderView slider)
                        {
                        }
                    });
            // The name is also stored under "extra" in the slide's bundle, which nothing here
            // reads back.
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("extra", listGalleryImages.get(i).getName());
            sliderPlaceGallery.addSlider(sliderView);
        }
        sliderPlaceGallery.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderPlaceGallery.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderPlaceGallery.setCustomAnimation(new DescriptionAnimation());
        // Auto-cycling is stopped so the slider stays on the chosen picture; the jump comes after
        // every slide is added so the index exists.
        sliderPlaceGallery.stopAutoCycle();
        sliderPlaceGallery.setCurrentPosition(current_pos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The Save item always shows in the action bar. Returning false from its listener lets
        // normal menu handling continue, which reaches super in onOptionsItemSelected.
        MenuItem item = menu.add(0, 0, 0, "Save");
        item.setIcon(R.drawable.ic_download);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (isStoragePermissionGranted())
                {
                    // The position is read again because the user may have swiped away from the
                    // start slide.
                    current_pos = sliderPlaceGallery.getCurrentPosition();
                    String url = listGalleryImages.get(current_pos).getImage();
                    new DownloadImage(PlaceGallery.this, url).execute();
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runtime permissions start at API 23 (M). When permission is missing this launches the
     * request and returns false, so the click itself does not download; the result callback does.
     */
    public boolean isStoragePermissionGranted()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            {
                Log.v(TAG, "Permission is granted");
                return true;
            }
            else
            {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                return false;
            }
        }
        else
        { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //resume tasks needing this permission
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            current_pos = sliderPlaceGallery.getCurrentPosition();
            String url = listGalleryImages.get(current_pos).getImage();
            new DownloadImage(PlaceGallery.this, url).execute();
        }
    }
}
