/*
 * Shows business subcategories by image and name only, and narrows them by name. As in the
 * category adapter, rawItems is the caller's list itself and listItemsResult is a copy of the
 * starting items. filter empties rawItems, refills it from the copy and then calls
 * notifyDataSetChanged, and getView reads rawItems by position.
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

public class AdapterPlacesSubCategory extends ArrayAdapter<BeanBusiness.Subcategory> {
    private Context context;
    private ViewHolder holder;
    private int resource;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    /**
     * The process-wide ImageLoader singleton, initialised with defaults in the constructor.
     */
    private ImageLoader imageLoader;
    
    private ArrayList<com.renbetix.grenada.model.BeanBusiness.Subcategory> rawItems = new ArrayList<BeanBusiness.Subcategory>();    
    private ArrayList<BeanBusiness.Subcategory> listItemsResult;    
    
    public AdapterPlacesSubCategory(Context context, int resourceId, ArrayList<BeanBusiness.Subcategory> items) {
        super(context, resourceId, items);
        inflater = LayoutInflater.from(context);
        // The caller's list itself, so filter changes that list as well.
        rawItems = items;
        this.context = context;
        resource = resourceId;
        listItemsResult = new ArrayList<BeanBusiness.Subcategory>();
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
        // Ids are positions in the current list, so they shift after filtering.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once; a recycled row returns its
        // ViewHolder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.txtRawPlacesCategoryName = (TextView) convertView.findViewById(R.id.txtRawPlacesCategoryName);        
            holder.txtRawPlacesCategoryDescription = (TextView) convertView.findViewById(R.id.txtRawPlacesCategoryDescription);
            holder.imgRawPlacesCategory = (ImageView) convertView.findViewById(R.id.imgRawPlacesCategory);           
         // containing the data bound to a particular layout
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       BeanBusiness.Subcategory businesssubcategory = rawItems.get(position);
        //Check subcategory has Images or not
        if(businesssubcategory.getImage().equals("")){
			holder.imgRawPlacesCategory.setImageResource(R.drawable.bg_noimage);
		}else{
			// The options show image_loading while the load runs and bg_noimage if it fails.
			imageLoader.displayImage(businesssubcategory.getImage(), holder.imgRawPlacesCategory, options);
		}        
        // The description view from the shared row layout is hidden on every bind, since
        // subcategories show only a name.
        holder.txtRawPlacesCategoryDescription.setVisibility(View.GONE);
        holder.txtRawPlacesCategoryName.setText(businesssubcategory.getName());       
        return convertView;
    }

    // Filter by name
    
    public void filter(String charText) {
    	charText = charText.toLowerCase(Locale.getDefault());
    	rawItems.clear();
        // An empty query restores every subcategory and sorts them by name; a non-empty query
        // keeps the copy's order.
        if (charText.length() == 0) {
        	rawItems.addAll(listItemsResult);
        	Collections.sort(rawItems, new Comparator<BeanBusiness.Subcategory>() {

				public int compare(BeanBusiness.Subcategory result1,
						BeanBusiness.Subcategory result2) {

					// This is a case-sensitive comparison, so "Zoo" sorts before "art".
					return result1.getName().compareTo(result2.getName()); 
					
				}
        		
        		
        	});
        }
        else {
        	for (BeanBusiness.Subcategory wp : listItemsResult) {
        		// A case-insensitive substring match on the name; the query "spa" keeps both "Spa"
        		// and "Day Spa".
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
