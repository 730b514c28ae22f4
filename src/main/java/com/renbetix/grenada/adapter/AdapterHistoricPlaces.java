/*
 * Binds historic place results to staggered grid cells that show a name over an image, and filters
 * them by a text query matched against several place fields. The caller's list is kept as
 * rawItems, which getCount and getView read. A copy taken at construction is the source that
 * filter rebuilds rawItems from. An empty query restores every item sorted by name, while other
 * queries keep source order. The constructor initializes the ImageLoader singleton and keeps a
 * reference that getView uses.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanHistoricPlaces.Result;
import com.renbetix.grenada.parsing.Constants;
import com.renbetix.grenada.staggeredgrid.STGVImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Adapter class including a filter over the place fields
 */
public class AdapterHistoricPlaces extends ArrayAdapter<Result> {
    /**
     * Copy of all places taken at construction. filter reads it but never changes it.
     */
    private ArrayList<Result> listItemsResult;
    /**
     * Same object as the caller's list and the superclass's list. filter clears and refills it.
     */
    private ArrayList<Result> rawItems = new ArrayList<>();
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;
    private int resource;
    private DisplayImageOptions options;
    /**
     * Reference to the ImageLoader singleton, initialized once in the constructor.
     */
    private ImageLoader imageLoader;

    public AdapterHistoricPlaces(Context context, int resource, ArrayList<Result> rawItems) {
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

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Holds the layout elements of a row
     */
    private class ViewHolder {
        STGVImageView imgRawHistoricPlaces;
        TextView txtRawHistoricPlaces;
        /**
         * Looked up and held in the holder, but getView never changes it.
         */
        ProgressBar progressRawHistoricPlaces;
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
            holder.imgRawHistoricPlaces = (STGVImageView) convertView.findViewById(R.id.imgRawHistoricPlaces);
            holder.progressRawHistoricPlaces = (ProgressBar) convertView.findViewById(R.id.progressRawHistoricPlaces);
            holder.txtRawHistoricPlaces = (TextView) convertView.findViewById(R.id.txtRawHistoricPlaces);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Result item = rawItems.get(position);
        System.out.println("historic places:" + item.getImage());
        // The cell's size fields get new values from Constants.randInt(200, 300) on each bind. A
        // cell's dimensions are therefore set again whenever it shows a different place.
        holder.imgRawHistoricPlaces.mHeight = Constants.randInt(200, 300);
        holder.imgRawHistoricPlaces.mWidth = Constants.randInt(200, 300);

        // Visibility is set on every bind so that a recycled cell always shows its title.
        holder.txtRawHistoricPlaces.setVisibility(View.VISIBLE);
        holder.txtRawHistoricPlaces.setText(rawItems.get(position).getName());
        // An empty image value shows the placeholder without any network request. Any other value
        // is used as the full image address.
        if (item.getImage().equals("")) {
            holder.imgRawHistoricPlaces.setImageResource(R.drawable.bg_noimage);
        } else {
            //Display image from server
            imageLoader.displayImage(item.getImage(), holder.imgRawHistoricPlaces, options);
        }


        return convertView;
    }

    // Filter; an empty query restores all items sorted by name
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        rawItems.clear();
        if (charText.length() == 0) {
            rawItems.addAll(listItemsResult);
            // String.compareTo is case-sensitive, so names starting with a capital sort before
            // lowercase ones. For example, "Zoo" comes before "apple".
            Collections.sort(rawItems, new Comparator<Result>() {
                @Override
                public int compare(Result o1, Result o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
        } else {
            // Each place is tested in turn against name, address, description, website, contact
            // and email. The else-if chain adds it at most once, on the first field that contains
            // the query. For example, "fort" matches a place whose address contains "Fort Road"
            // even if its name does not.
            for (Result wp : listItemsResult) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getAddress().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getDescription().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getWebsite().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getContact().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getEmail().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                } else if (wp.getWebsite().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                }
            }
        }
        // Makes the grid redraw from the rebuilt rawItems.
        notifyDataSetChanged();
    }

}
