/*
 * Binds gallery category results to list rows that show a name and an image, and narrows the rows
 * shown by a name search. The constructor keeps the caller's list as the live list rawItems and
 * copies its contents into listItemsResult. filter later rebuilds rawItems from that copy.
 * getCount and getView both read rawItems, so each filter call changes what the list shows once
 * notifyDataSetChanged fires. Images are fetched through the shared ImageLoader singleton, which
 * the constructor initializes.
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
import com.renbetix.grenada.model.BeanGallery;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter class including a filter by name
 */
public class AdapterGalleryCategory extends ArrayAdapter<BeanGallery.Result> {
    /**
     * Full snapshot of the items, taken at construction. filter only reads it, so it stays the
     * source for restoring the list after a search.
     */
    private ArrayList<BeanGallery.Result> listItemsResult;
    /**
     * Same list object the caller passed and the superclass receives. filter clears and refills it
     * in place, so the caller's list changes too.
     */
    private ArrayList<BeanGallery.Result> rawItems = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Reassigned on each getView call and used only within that call.
     */
    private ViewHolder holder;
    private Context context;
    private int resource;
    private DisplayImageOptions options;

    public AdapterGalleryCategory(Context context, int resource, ArrayList<BeanGallery.Result> rawItems) {
        super(context, resource, rawItems);
        this.inflater = LayoutInflater.from(context);
        this.rawItems = rawItems;
        this.context = context;
        this.resource = resource;
        listItemsResult = new ArrayList<>();
        listItemsResult.addAll(rawItems);
        //Set the options to display the images from server
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.bg_noimage)
                .showImageOnFail(R.drawable.bg_noimage)
                .cacheInMemory(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Sets up the ImageLoader singleton with default settings before any row asks it for an
        // image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Holds the layout elements of a row
     */
    private class ViewHolder {
        TextView txtRawPlacesCategoryName, txtRawPlacesCategoryDescription;
        ImageView imgRawPlacesCategory;
    }

    @Override
    public int getCount() {

        // Counts the filtered list, not the snapshot, so every position passed to getView indexes
        // rawItems.
        return rawItems.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, so the list does not apply layout parameters to the row's
            // root.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.txtRawPlacesCategoryName = (TextView) convertView
                    .findViewById(R.id.txtRawPlacesCategoryName);
            holder.txtRawPlacesCategoryDescription = (TextView) convertView
                    .findViewById(R.id.txtRawPlacesCategoryDescription);
            holder.imgRawPlacesCategory = (ImageView) convertView
                    .findViewById(R.id.imgRawPlacesCategory);

            // Stores the holder on the row so that a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BeanGallery.Result item = rawItems.get(position);

        // An empty image value shows the placeholder directly. Any other value is appended to
        // Constants.IMAGE_URL to form the full address.
        if (item.getImage().equals("")) {
            holder.imgRawPlacesCategory.setImageResource(R.drawable.bg_noimage);
        } else {
            //Display image from server
            ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + item.getImage(),
                    holder.imgRawPlacesCategory, options);
        }

        // The description is hidden in every row, so only the name is shown.
        holder.txtRawPlacesCategoryDescription.setVisibility(View.GONE);
        holder.txtRawPlacesCategoryName.setText(item.getName());


        return convertView;
    }

    // Filter
    public void filter(String charText) {
        // Query and names are both lowercased with the default locale, so matching ignores case.
        // For example, "ISL" becomes "isl" and matches a name "Island Views".
        charText = charText.toLowerCase(Locale.getDefault());
        rawItems.clear();
        // An empty query puts every snapshot item back in its original order.
        if (charText.length() == 0) {
            rawItems.addAll(listItemsResult);
        } else {
            for (BeanGallery.Result wp : listItemsResult) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                }
            }
        }
        // Makes the list read getCount and getView again after rawItems has changed.
        notifyDataSetChanged();
    }

}
