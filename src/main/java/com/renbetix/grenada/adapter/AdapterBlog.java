/*
 * Shows blog results as list rows with image, title, plain-text description and date, and narrows
 * them with a text search. The constructor keeps the caller's list as the live list the adapter
 * displays, and copies it into a snapshot. getView reads rows from the live list by position.
 * filter clears the live list, refills it from the snapshot and then tells the list view to
 * redraw.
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
import com.renbetix.grenada.model.BeanBlog.Result;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterBlog extends ArrayAdapter<Result> {

    /**
     * Live list: the same object the caller passed in and the base ArrayAdapter holds. Clearing it
     * in filter therefore also empties the caller's list and changes what getItem returns.
     */
    private ArrayList<Result> rawItems = new ArrayList<>();
    private Context context;
    private int resource;
    private ViewHolder holder;
    private DisplayImageOptions options;
    /**
     * Snapshot copied once in the constructor and never changed afterwards. filter always rebuilds
     * from it, so items added to the live list later disappear on the next filter call.
     */
    private ArrayList<Result> listItemsResult;
    private LayoutInflater inflater;

    private class ViewHolder {
        ImageView imgRawBlog;
        TextView txtRawBlogTitle, txtRawBlogDescription, txtRawBlogDate;
    }


    public AdapterBlog(Context context, int resource, ArrayList<Result> rawItems) {
        super(context, resource, rawItems);
        inflater = LayoutInflater.from(context);
        this.rawItems = rawItems;
        this.context = context;
        this.resource = resource;
        listItemsResult = new ArrayList<>();
        listItemsResult.addAll(rawItems);
        // While loading, shows the loading drawable. An empty URI or a failed load shows
        // bg_noimage. Images are cached in memory, EXIF rotation is honoured, and bitmaps are
        // decoded as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888).
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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
            holder.txtRawBlogTitle = (TextView) view.findViewById(R.id.txtRawBlogTitle);
            holder.txtRawBlogDescription = (TextView) view.findViewById(R.id.txtRawBlogDescription);
            holder.txtRawBlogDate = (TextView) view.findViewById(R.id.txtRawBlogDate);

            holder.imgRawBlog = (ImageView) view.findViewById(R.id.imgRawBlog);
            // The holder is stored in the tag so that a recycled row can skip the findViewById
            // lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }


        // After filter, position indexes the filtered list, so position 0 is the first match
        // rather than the first blog item.
        Result res = rawItems.get(position);

        // An empty image path gets the placeholder directly. Unlike the other adapters, this
        // constructor does not initialise the ImageLoader singleton, so displayImage relies on it
        // having been initialised beforehand.
        if (res.getImage().equals("")) {
            holder.imgRawBlog.setImageResource(R.drawable.bg_noimage);
        } else {
            ImageLoader.getInstance().displayImage(res.getImage(), holder.imgRawBlog, options);
        }
        holder.txtRawBlogTitle.setText(res.getName());
        holder.txtRawBlogDescription.setText(Constants.html2text(res.getDescription()));
        holder.txtRawBlogDate.setText(Constants.parsePhpDateToddMMyyyy(res.getCreated()));
        return view;
    }

    public void filter(String searchterm) {
        searchterm = searchterm.toLowerCase(Locale.getDefault());
        rawItems.clear();

        // An empty term restores every item in snapshot order.
        if (searchterm.length() == 0) {
            rawItems.addAll(listItemsResult);
        } else {
            for (Result res : listItemsResult) {
                //search by name, keywords or description
                if (res.getName().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getKeywords().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getDescription().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                }
            }
        }
        notifyDataSetChanged();
    }
}
