/*
 * Shows event categories as list rows with image and name only, and filters them by name. The
 * constructor keeps the caller's list as the live list, copies it into a snapshot and initialises
 * the shared ImageLoader. getView reads the live list by position. filter rebuilds the live list
 * from the snapshot, sorting it by name when the term is empty, and then redraws the list view.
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
import com.renbetix.grenada.model.BeanEventsCategory.Result;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AdapterEventsCategory extends ArrayAdapter<Result> {

    /**
     * Live list, shared with the caller and with the base ArrayAdapter. Clearing it in filter also
     * clears the caller's list.
     */
    private ArrayList<Result> rawItems = new ArrayList<>();
    private Context context;
    private int resource;
    private ViewHolder holder;
    private DisplayImageOptions options;
    /**
     * Snapshot copied only in the constructor. filter always starts from it, so an empty term
     * brings back every category.
     */
    private ArrayList<Result> listItemsResult;
    private LayoutInflater inflater;

    private class ViewHolder {
        ImageView imgRawPlacesCategory;
        TextView txtRawPlacesCategoryName, txtRawPlacesCategoryDescription;

    }


    public AdapterEventsCategory(Context context, int resource, ArrayList<Result> rawItems) {
        super(context, resource, rawItems);
        inflater = LayoutInflater.from(context);
        this.rawItems = rawItems;
        this.context = context;
        this.resource = resource;
        listItemsResult = new ArrayList<>();
        listItemsResult.addAll(rawItems);
        // Shows the loading drawable while fetching, and bg_noimage for an empty URI or a failed
        // load. Images are cached in memory, EXIF rotation is honoured, and RGB_565 decoding
        // halves bitmap memory.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Initialises the ImageLoader singleton with default settings on each construction, before
        // getView calls displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return rawItems.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.txtRawPlacesCategoryName = (TextView) view.findViewById(R.id.txtRawPlacesCategoryName);
            holder.txtRawPlacesCategoryDescription = (TextView) view.findViewById(R.id.txtRawPlacesCategoryDescription);
            holder.imgRawPlacesCategory = (ImageView) view.findViewById(R.id.imgRawPlacesCategory);
            // The tag keeps the holder so that recycled rows skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        final Result res = rawItems.get(position);

        // An empty image value sets the placeholder and makes no request.
        if (res.getImage().equals("")) {
            holder.imgRawPlacesCategory.setImageResource(R.drawable.bg_noimage);
        } else {
            // Category images are joined onto Constants.IMAGE_URL, whereas the other adapters pass
            // their image value unchanged.
            ImageLoader.getInstance().displayImage(Constants.IMAGE_URL + res.getImage(), holder.imgRawPlacesCategory, options);

        }
        // The description view is hidden on every bind, so rows show only the name and the image.
        // The layout's description field is never filled.
        holder.txtRawPlacesCategoryDescription.setVisibility(View.GONE);
        holder.txtRawPlacesCategoryName.setText(res.getName());

        return view;
    }

    public void filter(String searchterm) {
        searchterm = searchterm.toLowerCase(Locale.getDefault());
        // The term and the names are lowercased with the default locale, so the match ignores
        // case.
        rawItems.clear();

        if (searchterm.length() == 0) {

            rawItems.addAll(listItemsResult);
            // Sorting happens only when the term is empty. compareTo is case-sensitive, so "Zumba"
            // sorts before "art" because uppercase letters come first.
            Collections.sort(rawItems, new Comparator<Result>() {
                public int compare(Result one, Result other) {
                    return one.getName().compareTo(other.getName());
                }
            });


        } else {
            // Matches on the name alone. Results keep snapshot order and are not sorted.
            for (Result res : listItemsResult) {
                //search by name
                if (res.getName().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                }

            }
        }
        // Redraws the list, and getCount then reports the filtered size.
        notifyDataSetChanged();
    }
}
