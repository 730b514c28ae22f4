/*
 * Shows events as fixed-height list rows with name, venue, date and time, and image. Each row has
 * buttons to open a map and to share the event as text. The constructor keeps the caller's list as
 * the live list, copies it into a snapshot and initialises the shared ImageLoader. getView binds
 * rows and their click listeners by position. filter and filterByLocation each rebuild the live
 * list from the snapshot using different field sets. Only filter sorts, and only when its term is
 * empty.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.EventMap;
import com.renbetix.grenada.custom.TextAwesome;
import com.renbetix.grenada.model.BeanEvents.Result;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AdapterEvents extends ArrayAdapter<Result> {

    /**
     * Live list, shared with the caller and with the base ArrayAdapter. Both filter methods clear
     * and refill this same object.
     */
    private ArrayList<Result> rawItems = new ArrayList<>();
    private Context context;
    private int resource;
    private ViewHolder holder;
    private DisplayImageOptions options;
    /**
     * Snapshot copied once in the constructor. Both filter methods rebuild from it, so it is the
     * full set an empty term restores.
     */
    private ArrayList<Result> listItemsResult;
    private LayoutInflater inflater;

    private class ViewHolder {
        ImageView imgRawEventsList;
        TextView txtRawEventsListName, txtRawEventsListAddress, txtRawEventsListTime;
        TextAwesome imgRawEventsListFavourite, imgRawEventsListShare, imgRawEventsListMap;
        LinearLayout layoutRawEventsListMain;
        Gallery galleryRawEvents;

    }


    public AdapterEvents(Context context, int resource, ArrayList<Result> rawItems) {
        super(context, resource, rawItems);
        inflater = LayoutInflater.from(context);
        this.rawItems = rawItems;
        this.context = context;
        this.resource = resource;
        listItemsResult = new ArrayList<>();
        listItemsResult.addAll(rawItems);
        // Shows a loading drawable while fetching, and bg_noimage for an empty URI or a failed
        // load. Images are cached in memory, EXIF rotation is honoured, and RGB_565 decoding
        // halves bitmap memory compared with ARGB_8888.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Initialises the ImageLoader singleton with default settings on each construction, before
        // any displayImage call in getView.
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
            holder.layoutRawEventsListMain = (LinearLayout) view.findViewById(R.id.layoutRawEventsListMain);
            holder.txtRawEventsListName = (TextView) view.findViewById(R.id.txtRawEventsListName);
            holder.txtRawEventsListAddress = (TextView) view.findViewById(R.id.txtRawEventsListAddress);
            holder.txtRawEventsListTime = (TextView) view.findViewById(R.id.txtRawEventsListTime);

            holder.imgRawEventsList = (ImageView) view.findViewById(R.id.imgRawEventsList);
            holder.imgRawEventsListFavourite = (TextAwesome) view.findViewById(R.id.imgRawEventsListFavourite);
            holder.imgRawEventsListShare = (TextAwesome) view.findViewById(R.id.imgRawEventsListShare);
            holder.imgRawEventsListMap = (TextAwesome) view.findViewById(R.id.imgRawEventsListMap);

            holder.galleryRawEvents = (Gallery) view.findViewById(R.id.galleryRawEvents);


            // The tag stores the holder so that recycled rows reuse their looked-up views.
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        final Result res = rawItems.get(position);

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        WindowManager mng = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Fills displaymetrics from the default display, so heightPixels is that display's height.
        mng.getDefaultDisplay().getMetrics(displaymetrics);

        // each row takes a fixed fraction of the screen height
        int height = (int) (displaymetrics.heightPixels /2.2);
        System.out.println("height:"+height);


        // Worked example: with heightPixels 1920, 1920 / 2.2 is 872.7, and the int cast truncates
        // it to 872 px. The row then uses full width and that height.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        holder.layoutRawEventsListMain.setLayoutParams(layoutParams);
        holder.txtRawEventsListName.setText(res.getName());
        holder.txtRawEventsListAddress.setText(res.getVenue());
        // A non-empty time is appended after " @", for example the reformatted date followed by "
        // @7:00 PM". Otherwise only the date is shown.
        if (!res.getEvent_time().equals("")) {
            holder.txtRawEventsListTime.setText(Constants.parseDateToddMMyyyy(res.getEvent_date())+" @"+res.getEvent_time());
        } else {
            holder.txtRawEventsListTime.setText(Constants.parseDateToddMMyyyy(res.getEvent_date()));
        }
        // An empty image string sets the placeholder directly instead of requesting a URL.
        if (res.getImage().equals("")) {
            holder.imgRawEventsList.setImageResource(R.drawable.bg_noimage);
        } else {
            ImageLoader.getInstance().displayImage(res.getImage(), holder.imgRawEventsList, options);

        }

        // Opens the event's map.
        holder.imgRawEventsListMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up again when the click happens, by the position captured
                // when the row was bound.
                Result res = rawItems.get(position);
                // As EventDetails: an event without coordinates has no map.
                if (res.getLatitude().equals("") || res.getLongitude().equals("")) {
                    Toast.makeText(context, "Location for Map not available", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(context, EventMap.class);
                // The whole Result is passed as an extra, which requires Result to be Serializable
                // or Parcelable.
                intent.putExtra("event_details", res);
                context.startActivity(intent);
            }
        });

        holder.imgRawEventsListShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds plain text for any app that accepts ACTION_SEND. The text is "name @
                // venue,city on date @time" followed by a fixed signature line.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TITLE, "Island Guide");
                // A non-empty share text is placed first, on its own line, ahead of the event
                // summary.
                if (!res.getShare().equals("")) {
                    intent.putExtra(Intent.EXTRA_TEXT, res.getShare() + "\n" + res.getName() + " @ " + res.getVenue() + "," + res.getCity() + " on " + Constants.parseDateToddMMyyyy(res.getEvent_date()) + " @" + res.getEvent_time() + " " + "\n\n-via Island Guide\nwww.islandguide.example");
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, res.getName() + " @ " + res.getVenue() + "," + res.getCity() + " on " + Constants.parseDateToddMMyyyy(res.getEvent_date()) + " @" + res.getEvent_time() + " " + "\n\n-via Island Guide\nwww.islandguide.example");
                }
                // The chooser lets the user pick the target app every time, with "Share Business"
                // as its title.
                context.startActivity(Intent.createChooser(intent, "Share Business"));
            }
        });

        holder.imgRawEventsListFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    public void filter(String searchterm) {
        searchterm = searchterm.toLowerCase(Locale.getDefault());
        rawItems.clear();

        if (searchterm.length() == 0) {

            rawItems.addAll(listItemsResult);
            // Only the empty-term path sorts. String.compareTo is case-sensitive, so "Zouk Night"
            // comes before "art fair" because uppercase letters sort before lowercase ones.
            Collections.sort(rawItems, new Comparator<Result>() {
                public int compare(Result one, Result other) {
                    return one.getName().compareTo(other.getName());
                }
            });


        } else {
            // Eight fields are checked, including owner email, country, state and city. The
            // else-if chain adds an item only once, and matches keep snapshot order without
            // sorting.
            for (Result res : listItemsResult) {
                //search by name, owner, landmark, venue or location
                if (res.getName().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getOwnerUsername().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getOwnerEmail().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getLandmark().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getVenue().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getCountry().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getState().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getCity().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A narrower search over location fields only. Clearing it with an empty term restores
     * snapshot order, whereas filter("") sorts by name.
     */
    public void filterByLocation(String searchterm) {
        searchterm = searchterm.toLowerCase(Locale.getDefault());
        rawItems.clear();
        if (searchterm.length() == 0) {

            rawItems.addAll(listItemsResult);


        } else {
            // For example, "north" matches an event whose state is "North Parish" even if the
            // country does not match. Each event is still added only once.
            for (Result res : listItemsResult) {
                //search by country, state or city
                if (res.getCountry().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getState().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                } else if (res.getCity().toLowerCase(Locale.getDefault()).contains(searchterm)) {
                    rawItems.add(res);
                }
            }
        }
        // Redraws the list. getCount and getItem both read the rebuilt live list.
        notifyDataSetChanged();
    }
}
