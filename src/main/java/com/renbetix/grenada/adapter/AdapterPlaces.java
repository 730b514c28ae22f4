/*
 * Binds business products to list rows and narrows them by a typed query. getView fills each
 * recycled row through a ViewHolder from rawItems, which is the very list handed to the
 * constructor and to ArrayAdapter. listItemsProduct keeps a copy of the starting items. filter and
 * filterByLocation clear rawItems, refill it from that copy and call notifyDataSetChanged, so
 * getCount and getView then see only the matches. Tapping a row's map icon opens PlaceMap with
 * that row's product.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.business.PlaceMap;
import com.renbetix.grenada.custom.TextAwesome;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterPlaces extends ArrayAdapter<BeanBusiness.Product> {
    private Context context;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
     * from one call to the next.
     */
    private ViewHolder holder;
    private int resource;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    
    /**
     * The constructor replaces this with the caller's list itself, not a copy, so clearing and
     * refilling it in the filters also changes the list the caller and ArrayAdapter hold.
     */
    private ArrayList<BeanBusiness.Product> rawItems = new ArrayList<BeanBusiness.Product>();
    /**
     * A fixed copy of the starting items that both filters rebuild from, so a narrowed list can be
     * widened again by a new query.
     */
    private ArrayList<BeanBusiness.Product> listItemsProduct;
    
    public AdapterPlaces(Context context, int resourceId, ArrayList<BeanBusiness.Product> items) {
        super(context, resourceId, items);
        inflater = LayoutInflater.from(context);
        rawItems = items;
        this.context = context;
        resource = resourceId;        
        listItemsProduct = new ArrayList<BeanBusiness.Product>();
        listItemsProduct.addAll(items);
        //Options for UIL
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.bg_noimage)
                .showImageOnFail(R.drawable.bg_noimage)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Initialises the process-wide ImageLoader singleton with default settings; all four
        // adapters make this call, so they share one loader and its memory cache.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));// Initialise the image loader
    }

    /**
     * Counts the current, possibly filtered, list rather than the copy, so the row count follows
     * each filter result.
     */
    public int getCount() {
        return rawItems.size();
    }

    /**
     * Ids are positions in the current list, so the same product gets a different id after a
     * filter moves it.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only for a new row; a recycled convertView hands its
        // ViewHolder back through its tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            // get views from resource through viewholder
            holder.layoutRawPlacesList = (LinearLayout) convertView.findViewById(R.id.layoutRawPlacesList);
            holder.layoutRawPlacesListRating = (TableRow) convertView.findViewById(R.id.layoutRawPlacesListRating);
            holder.txtRawPlacesListName = (TextView) convertView.findViewById(R.id.txtRawPlacesListName);
            holder.txtRawPlacesListRatingCount = (TextView) convertView.findViewById(R.id.txtRawPlacesListRatingCount);
            holder.txtRawPlacesListRating = (TextView) convertView.findViewById(R.id.txtRawPlacesListRating);
            holder.txtRawPlacesListAddress = (TextView) convertView.findViewById(R.id.txtRawPlacesListAddress);
            holder.imgRawPlacesList = (ImageView) convertView.findViewById(R.id.imgRawPlacesList);
            holder.imgRawPlacesListFavourite = (TextAwesome) convertView.findViewById(R.id.imgRawPlacesListFavourite);
            holder.imgRawPlacesListMap = (TextAwesome) convertView.findViewById(R.id.imgRawPlacesListMap);
            holder.ratingRawPlacesList = (RatingBar) convertView.findViewById(R.id.ratingRawPlacesList);
            // containing the data bound to a particular layout
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();            
        }
        // Get current business details
        BeanBusiness.Product business = rawItems.get(position);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();// getting height & width of screen
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Each row is a fixed fraction of the screen height: on a 1920-pixel-tall screen, 1920 /
        // 2.20 = 872.7, which the cast cuts to 872 pixels.
        int height = (int) (displayMetrics.heightPixels / 2.20);
        System.out.println("height:" + height);
        // The height is set on every bind, so recycled rows get it as well.
        holder.layoutRawPlacesList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));       
        //check the business has image or not
        if (business.getImage().equals("")) {
            // Cancels any load still pending for this reused ImageView, so an earlier row's
            // picture cannot arrive after the placeholder is set.
            ImageLoader.getInstance().cancelDisplayTask(holder.imgRawPlacesList);
            holder.imgRawPlacesList.setImageResource(R.drawable.bg_noimage);
        } else {
            // Per options, image_loading shows while the load runs and bg_noimage shows if it
            // fails.
            ImageLoader.getInstance().displayImage(business.getImage(), holder.imgRawPlacesList, options);
        }
        // check the product has user_rating
        if (!business.getUser_rating().equals("")) {
            // A filled heart shows when the product has a user rating and a hollow heart
            // otherwise; the string tag records which glyph is shown.
            holder.imgRawPlacesListFavourite.setText(context.getResources().getString(R.string.fa_heart));
            holder.imgRawPlacesListFavourite.setTag("true");
        } else {
            holder.imgRawPlacesListFavourite.setText((context.getResources().getString(R.string.fa_heart_o)));
            holder.imgRawPlacesListFavourite.setTag("false");
        }        
        holder.txtRawPlacesListName.setText(business.getName());// businessName
        
        // check the product has avg_rating
        if (!business.getAvg_rating().equals("")) { 
            // Visibility is turned back on each time because a recycled row may have been hidden
            // by the else branch.
            holder.layoutRawPlacesListRating.setVisibility(View.VISIBLE);
            holder.ratingRawPlacesList.setVisibility(View.VISIBLE);
            holder.txtRawPlacesListRatingCount.setVisibility(View.VISIBLE);
            // avg_rating must parse as a float, or Float.parseFloat throws NumberFormatException;
            // the same rounded value feeds both the text and the bar.
            holder.txtRawPlacesListRatingCount.setText(String.valueOf(Constants.roundToHalf(Float.parseFloat(business.getAvg_rating()))));           
            holder.ratingRawPlacesList.setRating(Constants.roundToHalf(Float.parseFloat(business.getAvg_rating())));
            // A total_rating of 12 shows as " | 12 Ratings".
            holder.txtRawPlacesListRating.setText(" | " + business.getTotal_rating() + " Ratings");

        } else {
            // Hiding the whole rating row covers the bar and both texts, so they need not be
            // hidden one by one.
            holder.layoutRawPlacesListRating.setVisibility(View.GONE);
        }
        holder.txtRawPlacesListAddress.setText(business.getAddress());// businessAddress       
        
        //Place detail in Map by LatLng click
        holder.imgRawPlacesListMap.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// Reads rawItems when clicked, not when bound, and opens the map only when both
				// coordinates are non-empty.
				if(!rawItems.get(position).getLatitude().equals("") && !rawItems.get(position).getLongitude().equals("")) {
					Intent i = new Intent(context, PlaceMap.class);
					i.putExtra("business_details", rawItems.get(position));
					context.startActivity(i);
				}
			}
		});
        holder.imgRawPlacesListFavourite.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
    // "FilterableAdapter"    
    public void filter(String charText) {
    	// Matching is case-insensitive because both the query and each field are lower-cased in
    	// the default locale; a null query throws here.
    	charText = charText.toLowerCase(Locale.getDefault());
    	rawItems.clear();
        if (charText.length() == 0) {
        	// An empty query restores every item in its original order.
        	rawItems.addAll(listItemsProduct);
        }
        else{
        	// Fields are tried in order and the else-if chain stops at the first hit, so a product
        	// whose name and country both match is added once. For example, the query "gren" keeps
        	// each product whose name, tags, address, country, state, city, email or website
        	// contains "gren", in the copy's order.
        	for (BeanBusiness.Product wp : listItemsProduct) {
        		// search in products by name
        		if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
        			 rawItems.add(wp);
        		}
        		// search in products by tags
        		else if (wp.getTags().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        		// search in products by address
        		else if (wp.getAddress().toLowerCase(Locale.getDefault()).contains(charText)) {
        			 rawItems.add(wp);
        		}
        		// search in products by country
        		else if (wp.getCountry().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        		// search in products by state
        		else if (wp.getState().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        		// search in products by city
        		else if (wp.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        		// search in products by email
        		else if (wp.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        		// search in products by website
        		else if (wp.getWebsite().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        	}
        }
        // Makes the list read getCount and getView again, now from the narrowed rawItems.
        notifyDataSetChanged();
    }
    // "FilterableAdapter by location"    
    public void filterByLocation(String charText) {
    	// Works like filter, but searches only country, state and city.
    	charText = charText.toLowerCase(Locale.getDefault());
    	rawItems.clear();
        if (charText.length() == 0) {
        	rawItems.addAll(listItemsProduct);
        }
        else{
        	for (BeanBusiness.Product wp : listItemsProduct) {
        		// search in products by country
        		if (wp.getCountry().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        		// search in products by state
        		else if (wp.getState().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}
        		// search in products by city
        		else if (wp.getCity().toLowerCase(Locale.getDefault()).contains(charText)) {
       			 	rawItems.add(wp);
        		}       		
        	}
        }
        notifyDataSetChanged();
    }
    

    /**
     * Caches one row's views, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        TextView txtRawPlacesListName, txtRawPlacesListRatingCount, txtRawPlacesListRating, txtRawPlacesListAddress,
                txtRawPlacesListCategory;
        ImageView imgRawPlacesList;
        TextAwesome imgRawPlacesListFavourite, imgRawPlacesListMap;
        RatingBar ratingRawPlacesList;
        LinearLayout layoutRawPlacesList;
        TableRow layoutRawPlacesListRating;
    }
}
