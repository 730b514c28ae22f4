/*
 * Shows one image full screen from the "img_url" intent extra, with the "title" extra as the
 * toolbar text in a custom asset font. The global ImageLoader is initialised before any load. An
 * empty URL shows the local no-image drawable without using the loader. The toolbar's up arrow
 * closes the screen.
 */
package com.renbetix.grenada;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows one picture full screen, its title in the toolbar.
 */
public class ImagePreview extends AppCompatActivity
{
    private Toolbar toolbar;
    private TextView Title;
    private ImageView imgImagePreview;
    /**
     * Load settings: a placeholder while loading, the no-image drawable for an empty or failed
     * URI, memory caching, EXIF orientation honoured, and RGB_565 decoding to halve bitmap memory.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry extras, because getExtras() is dereferenced directly
        // here and again for "img_url".
        Title.setText(getIntent().getExtras().getString("title"));
        // Selecting the TextView is what lets a marquee-ellipsized title scroll, if the layout
        // uses that mode.
        Title.setSelected(true);
        Title.setTypeface(type);

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The shared ImageLoader singleton must be initialised before the displayImage call below
        // can run.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        imgImagePreview = (ImageView) findViewById(R.id.imgImagePreview);
        String img_url = getIntent().getExtras().getString("img_url");
        // An empty string is shown straight from resources, so no network request is made for it.
        if (img_url.equals(""))
        {
            imgImagePreview.setImageResource(R.drawable.bg_noimage);
        }
        else
        {
            ImageLoader.getInstance().displayImage(img_url, imgImagePreview, options);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // android.R.id.home is the up arrow enabled above; other items go to the default handling.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
