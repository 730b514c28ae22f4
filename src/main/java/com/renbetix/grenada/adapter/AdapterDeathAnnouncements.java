/*
 * Shows death announcements as list rows with image, name, plain-text details and date of death,
 * and searches them across personal and funeral-agent fields. The constructor keeps the caller's
 * list as the live list, copies it into a snapshot, and initialises the shared ImageLoader.
 * getView reads the live list by position. filter rebuilds the live list from the snapshot, then
 * redraws the list view.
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
import com.renbetix.grenada.model.BeanDeathAnnouncements.Result;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterDeathAnnouncements extends ArrayAdapter<Result> {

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
     * Snapshot taken only in the constructor. Every filter call starts from it, so it defines the
     * full set that an empty search brings back.
     */
    private ArrayList<Result> listItemsResult;
    private LayoutInflater inflater;

    private class ViewHolder {
        ImageView imgRawDeathAnnouncement;
        TextView txtRawDeathAnnouncementTitle, txtRawDeathAnnouncementDescription, txtRawDeathAnnouncementDate;

    }


    public AdapterDeathAnnouncements(Context context, int resource, ArrayList<Result> rawItems) {
        super(context, resource, rawItems);
        inflater = LayoutInflater.from(context);
        this.rawItems = rawItems;
        this.context = context;
        this.resource = resource;
        listItemsResult = new ArrayList<>();
        listItemsResult.addAll(rawItems);
        // Shows the loading drawable while fetching, and bg_noimage for an empty URI or a failed
        // load. Images are cached in memory, EXIF rotation is honoured, and RGB_565 decoding
        // halves bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The singleton is initialised with default settings on each construction. getView's
        // displayImage calls need it initialised.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {

            view = inflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.txtRawDeathAnnouncementTitle = (TextView) view.findViewById(R.id.txtRawDeathAnnouncementTitle);
            holder.txtRawDeathAnnouncementDescription = (TextView) view.findViewById(R.id.txtRawDeathAnnouncementDescription);
            holder.txtRawDeathAnnouncementDate = (TextView) view.findViewById(R.id.txtRawDeathAnnouncementDate);

            holder.imgRawDeathAnnouncement = (ImageView) view.findViewById(R.id.imgRawDeathAnnouncement);


            // The tag carries the holder so that recycled rows reuse the looked-up views instead
            // of searching the layout again.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Result res = rawItems.get(position);

        // An empty image string sets the placeholder without a network request.
        if (res.getImage().equals("")) {
            holder.imgRawDeathAnnouncement.setImageResource(R.drawable.bg_noimage);
        } else {
            ImageLoader.getInstance().displayImage(res.getImage(), holder.imgRawDeathAnnouncement, options);

        }
        holder.txtRawDeathAnnouncementTitle.setText(res.getName());
        // Details are converted from HTML to plain text. The date of death below is shown exactly
        // as stored, whereas the blog adapter reformats its date.
        holder.txtRawDeathAnnouncementDescription.setText(Constants.html2text(res.getDetails()));
        holder.txtRawDeathAnnouncementDate.setText(res.getDate_of_death());


        return view;
    }

    public void filter(String searchterm) {
        // Both the term and each field are lowercased with the default locale, so "PARISH" matches
        // "parish".
        searchterm = searchterm.toLowerCase(Locale.getDefault());
        rawItems.clear();

        if (searchterm.length() == 0) {

            // An empty term restores the full snapshot in its original order, without sorting.
            rawItems.addAll(listItemsResult);

        } else {
            // Eight fields are tried in turn, and the else-if chain adds each item at most once. A
            // term like "george" that appears in both the parish and the agent location still
            // produces a single row.
            for (Result res : listItemsResult) {
                //search by name, date, parish, funeral agent details or special info
                if (res.getName().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getDate_of_death().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getParish_from().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getFuneral_agent().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getAgent_location().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getAgent_phone().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getAgent_website().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getSpecial_info().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                }
            }
        }
        // Redraws the list, and getCount then reports the filtered size.
        notifyDataSetChanged();
    }
}
