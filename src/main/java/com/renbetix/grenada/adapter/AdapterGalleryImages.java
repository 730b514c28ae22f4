/*
 * Binds gallery images to the cells of a staggered grid, each holding a single STGVImageView, and
 * lets a name search narrow the images shown. The caller's list becomes the live rawItems that
 * getCount and getView read. A copy taken at construction feeds filter when it rebuilds that list.
 * Images load through the shared ImageLoader singleton, which the constructor initializes.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanGallery.Image;
import com.renbetix.grenada.parsing.Constants;
import com.renbetix.grenada.staggeredgrid.STGVImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter class including a filter by name
 */
public class AdapterGalleryImages extends ArrayAdapter<Image> {
    /**
     * Copy of all items made at construction. filter reads it to rebuild rawItems.
     */
    private ArrayList<Image> listItemsResult;
    /**
     * The caller's own list, also held by the superclass. filter empties and refills it in place.
     */
    private ArrayList<Image> rawItems = new ArrayList<>();
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;
    private int resource;
    private DisplayImageOptions options;

    public AdapterGalleryImages(Context context, int resource, ArrayList<Image> rawItems) {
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
        // Initializes the ImageLoader singleton with default settings so that getView can call
        // displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Holds the layout elements of a row
     */
    private class ViewHolder {
        STGVImageView imgRawHistoricPlaces;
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
            // Looked up once per new cell and kept in the holder through setTag for reuse.
            holder.imgRawHistoricPlaces = (STGVImageView) convertView.findViewById(R.id.imgRawHistoricPlaces);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Image item = rawItems.get(position);
        System.out.println("historic places:" + item.getImage());
        // mHeight and mWidth are reassigned from Constants.randInt(200, 300) each time a cell is
        // bound. A recycled cell therefore gets fresh values instead of keeping the previous
        // item's.
        holder.imgRawHistoricPlaces.mHeight = Constants.randInt(200, 300);
        holder.imgRawHistoricPlaces.mWidth = Constants.randInt(200, 300);

        // A non-empty image value goes to the loader as it is, with no base address prefixed,
        // unlike the category adapter.
        if (item.getImage().equals("")) {
            holder.imgRawHistoricPlaces.setImageResource(R.drawable.bg_noimage);
        } else {
            //Display image from server
            ImageLoader.getInstance().displayImage(item.getImage(), holder.imgRawHistoricPlaces, options);
        }

        return convertView;

    }

    // Filter
    public void filter(String charText) {
        // Matching uses only the lowercased name, with the default locale on both sides. An empty
        // query restores the full list in its original order.
        charText = charText.toLowerCase(Locale.getDefault());
        rawItems.clear();
        if (charText.length() == 0) {
            rawItems.addAll(listItemsResult);
        } else {
            for (Image wp : listItemsResult) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                }
            }
        }
        // Refreshes the grid so that it reflects the rebuilt rawItems.
        notifyDataSetChanged();
    }
}
