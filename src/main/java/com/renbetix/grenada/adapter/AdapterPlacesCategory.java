/*
 * Shows business categories with a name, an optional image and an optional description, and
 * narrows them by name. rawItems is the caller's list itself, shared with ArrayAdapter.
 * listItemsResult keeps a copy of the starting items, which filter rebuilds from before calling
 * notifyDataSetChanged. getCount and getView read only rawItems, so they show the latest filter
 * result.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AdapterPlacesCategory extends ArrayAdapter<BeanBusiness.Result> {
    private Context context;
    private ViewHolder holder;
    private int resource;

    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * A field holding the process-wide ImageLoader singleton, initialised with defaults in the
     * constructor.
     */
    private ImageLoader imageLoader;
    private ArrayList<com.renbetix.grenada.model.BeanBusiness.Result> rawItems = new ArrayList<BeanBusiness.Result>();    
    private ArrayList<BeanBusiness.Result> listItemsResult;    
    
    public AdapterPlacesCategory(Context context, int resourceId, ArrayList<BeanBusiness.Result> items) {
        super(context, resourceId, items);
        inflater = LayoutInflater.from(context);
        // The caller's list itself, so filtering changes that list too.
        rawItems = items;
        this.context = context;
        resource = resourceId;
        listItemsResult = new ArrayList<BeanBusiness.Result>();
        listItemsResult.addAll(items);
      //Options for UIL
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.bg_noimage)
                .showImageOnFail(R.drawable.bg_noimage)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));// Initialise the image loader
    }

    public int getCount() {
        return rawItems.size();
    }

    public long getItemId(int position) {
        // Ids are positions in the current list and change after filtering.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row is inflated and its views looked up only once; later binds reuse the ViewHolder
        // stored in the tag.
        if (convertView == null) {
            // create view
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            // get views from resource through viewholder
            holder.txtRawPlacesCategoryName = (TextView) convertView.findViewById(R.id.txtRawPlacesCategoryName);        
            holder.txtRawPlacesCategoryDescription = (TextView) convertView.findViewById(R.id.txtRawPlacesCategoryDescription);
            holder.imgRawPlacesCategory = (ImageView) convertView.findViewById(R.id.imgRawPlacesCategory);           
         // containing the data bound to a particular layout
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //Businesscategory
        BeanBusiness.Result businesscategory = rawItems.get(position);
        //Check Categories have images or not
        if(businesscategory.getImage().equals("")){
			holder.imgRawPlacesCategory.setImageResource(R.drawable.bg_noimage);
		}else{
			// The options show image_loading during the load and bg_noimage if the load fails.
			imageLoader.displayImage(businesscategory.getImage(), holder.imgRawPlacesCategory, options);
		}        
        
        holder.txtRawPlacesCategoryName.setText(businesscategory.getName());
        //Check Categories has description or not
        if(businesscategory.getDescription().equals("")){
        	holder.txtRawPlacesCategoryDescription.setVisibility(View.GONE);
		}else{
			holder.txtRawPlacesCategoryDescription.setVisibility(View.VISIBLE);
			holder.txtRawPlacesCategoryDescription.setText(businesscategory.getDescription());
		}
        return convertView;
    }

    // "FilterableAdapter"    
    public void filter(String charText) {
    	charText = charText.toLowerCase(Locale.getDefault());
    	rawItems.clear();
        // An empty query restores all categories and sorts them by name; a non-empty query keeps
        // the copy's order.
        if (charText.length() == 0) {
        	rawItems.addAll(listItemsResult);
        	Collections.sort(rawItems, new Comparator<BeanBusiness.Result>() {

				public int compare(BeanBusiness.Result result1,
						BeanBusiness.Result result2) {

					// String.compareTo is case-sensitive: with the names "art" and "Zoo", "Zoo"
					// sorts first because uppercase letters come before lowercase ones.
					return result1.getName().compareTo(result2.getName()); 
					
				}
        		
        		
        	});
        }
        else {
        	for (BeanBusiness.Result wp : listItemsResult) {
        		// A case-insensitive substring match on the name only; for the query "ba", both
        		// "Bars" and "Kebab" pass.
        		if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
        			 rawItems.add(wp);
        		}
        	}
        }
        // Makes the list read the rebuilt rawItems.
        notifyDataSetChanged();
    }
   
    /**
     * Caches a row's views between binds.
     */
    private class ViewHolder {
        TextView txtRawPlacesCategoryName, txtRawPlacesCategoryDescription;
        ImageView imgRawPlacesCategory;
    }
      
}
