/*
 * Binds historic place results to list rows that show a name over an image of fixed height, and
 * filters them by a text query matched against several place fields. rawItems is the caller's
 * list: getCount and getView read it, and filter rebuilds it in place from a copy taken at
 * construction. An empty query restores every item ordered by display order, while other queries
 * keep source order. The constructor works out the row image height once from the screen height,
 * and each bind applies it.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanHistoricPlaces.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Adapter class including a filter over the place fields
 */
public class AdapterHistoricPlaces2 extends ArrayAdapter<Result> {
    /**
     * Copy of all places made at construction. filter reads it to rebuild rawItems.
     */
    private ArrayList<Result> listItemsResult;
    /**
     * The caller's list, shared with the superclass. filter changes it in place.
     */
    private ArrayList<Result> rawItems = new ArrayList<>();
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;
    private int resource;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Row image height in pixels, fixed for the lifetime of the adapter.
     */
    private final int height;

    public AdapterHistoricPlaces2(Context context, int resource, ArrayList<Result> rawItems) {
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

        // Each row image takes a fixed share of the screen height
        final DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Screen height divided by 3.3, truncated to an int. A 1920-pixel-high screen gives 1920 /
        // 3.3 = 581.8, so 581, which fits about three rows per screen height.
        height = (int) (metrics.heightPixels / 3.3);
    }

    /**
     * Holds the layout elements of a row
     */
    private class ViewHolder {
        ImageView imgRawHistoricPlaces;
        TextView txtRawHistoricPlaces;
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
            holder.imgRawHistoricPlaces = (ImageView) convertView.findViewById(R.id.imgRawHistoricPlaces);
            holder.progressRawHistoricPlaces = (ProgressBar) convertView.findViewById(R.id.progressRawHistoricPlaces);
            holder.txtRawHistoricPlaces = (TextView) convertView.findViewById(R.id.txtRawHistoricPlaces);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Result item = rawItems.get(position);
        System.out.println("historic places:" + item.getImage());
        // Writes the height into the image's existing layout parameters on each bind. Every row
        // image then has the same height, whichever item it shows.
        holder.imgRawHistoricPlaces.getLayoutParams().height = height;
        // Visibility is set on every bind so that recycled rows always show the title.
        holder.txtRawHistoricPlaces.setVisibility(View.VISIBLE);
        holder.txtRawHistoricPlaces.setText(rawItems.get(position).getName());
        // An empty image value shows the placeholder directly. Any other value is passed to the
        // loader as the image address.
        if (item.getImage().equals("")) {
            holder.imgRawHistoricPlaces.setImageResource(R.drawable.bg_noimage);
        } else {
            //Display image from server
            imageLoader.displayImage(item.getImage(), holder.imgRawHistoricPlaces, options);
        }


        return convertView;
    }

    // Filter; an empty query restores all items sorted by display order
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        rawItems.clear();
        if (charText.length() == 0) {
            rawItems.addAll(listItemsResult);
            // Order follows compareTo on the display order values, which is that type's natural
            // ordering.
            Collections.sort(rawItems, new Comparator<Result>() {
                @Override
                public int compare(Result o1, Result o2) {
                    return o1.getDisplay_order().compareTo(o2.getDisplay_order());
                }
            });
        } else {
            // Each place is checked against name, address, description, website, contact and
            // email. The else-if chain stops at the first match, so a place is added at most once.
            // Places keep their source order here.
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
        // Refreshes the list from the rebuilt rawItems.
        notifyDataSetChanged();
    }

}
