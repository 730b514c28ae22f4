/*
 * Binds place results to rows that show a title, a category name, an address and an image. It
 * filters them by a query matched against name, category, description and address. The caller's
 * list is the live rawItems that getCount and getView read. A copy made at construction is what
 * filter rebuilds it from. An empty query restores every item in its original order.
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
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanHistoricPlaces.Result;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter class including a filter over the place fields
 */
public class AdapterInfographic extends ArrayAdapter<Result> {
    /**
     * Copy of all places made at construction, read by filter.
     */
    private ArrayList<Result> listItemsResult;
    /**
     * The caller's list, shared with the superclass and refilled in place by filter.
     */
    private ArrayList<Result> rawItems = new ArrayList<>();
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;
    private int resource;
    private DisplayImageOptions options;

    /**
     * This constructor does not initialize ImageLoader, unlike the other adapters here. getView
     * therefore needs the singleton to be initialized before any row with an image is bound.
     */
    public AdapterInfographic(Context context, int resource, ArrayList<Result> rawItems) {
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
    }

    /**
     * Holds the layout elements of a row
     */
    private class ViewHolder {
        TextView txtRawInfographicTitle, txtRawInfographicCatName, txtRawInfographicAddress;
        ImageView imgRawInfographic;
    }

    @Override
    public int getCount() {

        return rawItems.size();
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.txtRawInfographicTitle = (TextView) convertView
                    .findViewById(R.id.txtRawInfographicTitle);
            holder.txtRawInfographicCatName = (TextView) convertView
                    .findViewById(R.id.txtRawInfographicCatName);
            holder.txtRawInfographicAddress = (TextView) convertView
                    .findViewById(R.id.txtRawInfographicAddress);
            holder.imgRawInfographic = (ImageView) convertView
                    .findViewById(R.id.imgRawInfographic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Result item = rawItems.get(position);

        // An empty image value gets the placeholder. Any other value is used as the full image
        // address.
        if (item.getImage().equals("")) {
            holder.imgRawInfographic.setImageResource(R.drawable.bg_noimage);
        } else {
            ImageLoader.getInstance().displayImage(item.getImage(),
                    holder.imgRawInfographic, options);
        }

        holder.txtRawInfographicTitle.setText(item.getName());

        holder.txtRawInfographicCatName.setText(item.getCat_name());
        // The address goes through Constants.html2text before display, while name and category are
        // shown as stored.
        holder.txtRawInfographicAddress.setText(Constants.html2text(item.getAddress()));

        return convertView;
    }

    // Filter
    public void filter(String charText) {
        // Query and fields are lowercased with the default locale, so matching ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        rawItems.clear();
        if (charText.length() == 0) {
            rawItems.addAll(listItemsResult);
        } else {
            // Checks name, category name, description and address in that order, and the else-if
            // chain adds each place at most once. The description is searched even though the row
            // never shows it. Filtering matches the stored address, not the converted text shown
            // in the row.
            for (Result wp : listItemsResult) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getCat_name().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getDescription().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getAddress().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                }

            }
        }
        // Makes the list redraw from the rebuilt rawItems.
        notifyDataSetChanged();
    }
}
