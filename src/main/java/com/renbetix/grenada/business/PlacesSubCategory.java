/*
 * Lists the subcategories of one business category, all passed in the intent: the category name, a
 * header slider list and a subcategory list. The slider takes one third of the screen height, and
 * each slide opens its link in WebPage. AdapterPlacesSubCategory fills the grid and is filtered by
 * the toolbar search field. A tap on the grid starts PlacesList with the category name, the
 * subcategory name and the businesses that subcategory already carries.
 */
package com.renbetix.grenada.business;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.renbetix.grenada.R;
import com.renbetix.grenada.WebPage;
import com.renbetix.grenada.adapter.AdapterPlacesSubCategory;
import com.renbetix.grenada.custom.MyGridView;
import com.renbetix.grenada.model.BeanBusiness;

import java.util.ArrayList;

/**
 * Subcategories of one business category: header slider, grid with search; a tap opens the
 * subcategory's businesses in PlacesList.
 */
public class PlacesSubCategory extends AppCompatActivity
{
    private Toolbar toolbar;
    private TextView Title;
    private SliderLayout mHeaderSlider;
    private MyGridView gridPlacesSubCategory;
    private SearchView searchView;
    private AdapterPlacesSubCategory adapter;
    private String category_name;
    /**
     * Replaced in onCreate by the intent extras, which must be present for the size checks below.
     */
    private ArrayList<BeanBusiness.Slider> listSlider = new ArrayList<>();
    private ArrayList<BeanBusiness.Subcategory> listSubCategory = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_subcategory);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setTypeface(type);

        category_name = getIntent().getExtras().getString("category_name");
        // Unchecked casts of the serialized lists; the warning is suppressed on onCreate.
        listSlider = (ArrayList<BeanBusiness.Slider>) getIntent().getSerializableExtra("slider");
        listSubCategory = (ArrayList<BeanBusiness.Subcategory>) getIntent().getSerializableExtra("subcategorylist");
        Title.setText(category_name);
        Title.setSelected(true);

        // Header slider, one third of the screen
        mHeaderSlider = (SliderLayout) findViewById(R.id.sliderPlacesSubCategory);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The height is set before the first layout pass; on a 1920-pixel-tall screen the slider
        // becomes 640 pixels.
        mHeaderSlider.getLayoutParams().height = metrics.heightPixels / 3;
        // With no slides the slider is hidden and none of its setup runs.
        if (listSlider.size() == 0)
        {
            mHeaderSlider.setVisibility(View.GONE);
        }
        else
        {
            for (int i = 0; i < listSlider.size(); i++)
            {
                // A final copy of the index so each slide's click listener reads its own entry.
                final int position = i;
                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView
                        .image(listSlider.get(i).getImage())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener()
                        {
                            @Override
                            public void onSliderClick(BaseSliderView slider)
                            {
                                String url = listSlider.get(position).getLink();
                                // An empty link makes the slide do nothing when tapped.
                                if (!url.equals(""))
                                {
                                    if (!url.startsWith("http:") && !url.startsWith("https:"))
                                    {
                                        url = "http://" + url;
                                    }
                                    Intent intent = new Intent(PlacesSubCategory.this, WebPage.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            }
                        });
                // slider 1.1.5 has no bundle until one is set
                sliderView.bundle(new Bundle());
                // Each slide's name is stored under the key "extra" in the bundle it was just
                // given.
                sliderView.getBundle().putString("extra", listSlider.get(i).getName());
                mHeaderSlider.addSlider(sliderView);
            }
            mHeaderSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mHeaderSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mHeaderSlider.setCustomAnimation(new DescriptionAnimation());
            // Slides change every 4000 ms, that is 4 seconds.
            mHeaderSlider.setDuration(4000);
        }

        gridPlacesSubCategory = (MyGridView) findViewById(R.id.gridPlacesSubCategory);
        // An empty list only shows a toast; the grid is still set up and stays empty.
        if (listSubCategory.size() == 0)
        {
            Toast.makeText(getApplicationContext(), "No Items to display", Toast.LENGTH_SHORT).show();
        }
        // the adapter sorts and filters listSubCategory itself, so grid positions index it
        adapter = new AdapterPlacesSubCategory(this, R.layout.raw_places_category, listSubCategory);
        // An empty query fills the adapter with every subcategory before the grid is attached.
        adapter.filter("");
        gridPlacesSubCategory.setAdapter(adapter);

        gridPlacesSubCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                BeanBusiness.Subcategory subcategory = listSubCategory.get(position);
                Intent intent = new Intent(PlacesSubCategory.this, PlacesList.class);
                intent.putExtra("category_name", category_name);
                intent.putExtra("subcategory_name", subcategory.getName());
                // PlacesList gets this subcategory's business list directly, so no request is made
                // for it.
                intent.putExtra("business", subcategory.getBusiness());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Reuses the places_list menu resource for its search action.
        getMenuInflater().inflate(R.menu.places_list, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search field exists only after the menu is created, and the adapter from onCreate
        // already exists by then.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Clearing focus hides the keyboard; returning false lets SearchView also do its
                // default submit handling.
                adapter.filter(query);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // The grid is filtered again on every change, including when the text is cleared
                // back to empty.
                adapter.filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow just closes this screen and returns to the one that opened it.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
