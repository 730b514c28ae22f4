/*
 * Lists categories, each with an image, a name and a check box, lets the user tick several, and
 * returns the ticked ids. selectedFavourite maps a row position to its box state: getView restores
 * a recycled box from it, the box's listener writes back into it, and getSelected reads it against
 * rawItems. filter rebuilds rawItems from the listItemsResult copy as the other category adapters
 * do and leaves selectedFavourite unchanged.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanPureGrenadaCat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdapterPureGrenadaCategory extends ArrayAdapter<BeanPureGrenadaCat.Result> {
    private Context context;
    private ViewHolder holder;
    private int resource;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private ArrayList<BeanPureGrenadaCat.Result> rawItems = new ArrayList<BeanPureGrenadaCat.Result>();
    private ArrayList<BeanPureGrenadaCat.Result> listItemsResult;
    /**
     * Maps a row position to its last box state. Unticking stores false rather than removing the
     * key, and a position with no key shows as unticked.
     */
    private HashMap<Integer, Boolean> selectedFavourite = new HashMap<Integer, Boolean>();
    private boolean isFavourite = false;

    public AdapterPureGrenadaCategory(Context context, int resourceId, ArrayList<BeanPureGrenadaCat.Result> items) {
        super(context, resourceId, items);
        inflater = LayoutInflater.from(context);
        // The caller's list itself, so filtering also changes that list.
        rawItems = items;
        this.context = context;
        resource = resourceId;
        listItemsResult = new ArrayList<BeanPureGrenadaCat.Result>();
        listItemsResult.addAll(items);
        // Options for UIL
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading)
                .showImageForEmptyUri(R.drawable.bg_noimage).showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));// Initialise the image loader
    }

    public int getCount() {
        return rawItems.size();
    }

    public long getItemId(int position) {
        // Ids are positions in the current list.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views looked up once; a recycled row returns its
        // ViewHolder from the tag.
        if (convertView == null) {
            // create view
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            // get views from resource through viewholder
            holder.layoutRawPureGrenadaCat = (LinearLayout) convertView.findViewById(R.id.layoutRawPureGrenadaCat);
            holder.txtRawPureGrenadaCat = (TextView) convertView.findViewById(R.id.txtRawPureGrenadaCat);
            holder.cbRawPureGrenadaCat = (CheckBox) convertView.findViewById(R.id.cbRawPureGrenadaCat);
            holder.imgRawPureGrenadaCat = (ImageView) convertView.findViewById(R.id.imgRawPureGrenadaCat);
            holder.cbRawPureGrenadaCat.setTag(position);
            holder.cbRawPureGrenadaCat.setTag(R.id.cbRawPureGrenadaCat, position);
            // containing the data bound to a particular layout
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Get pure category details
        BeanPureGrenadaCat.Result category = rawItems.get(position);
        if (category.getImage().equals("")) {
            // Cancels any pending load on the reused view, so a late image cannot replace the
            // ic_pure_map fallback.
            ImageLoader.getInstance().cancelDisplayTask(holder.imgRawPureGrenadaCat);
            holder.imgRawPureGrenadaCat.setImageResource(R.drawable.ic_pure_map);
        } else {
            // The options show image_loading while loading and bg_noimage if the load fails.
            ImageLoader.getInstance().displayImage(category.getImage(), holder.imgRawPureGrenadaCat, options);
        }

        holder.txtRawPureGrenadaCat.setText(category.getName());
        // The (reused) box shows the state stored under this position; the old listener goes
        // first so that showing it is not taken for a change of the row it showed before.
        holder.cbRawPureGrenadaCat.setOnCheckedChangeListener(null);
        holder.cbRawPureGrenadaCat.setChecked(Boolean.TRUE.equals(selectedFavourite.get(position)));
        if (selectedFavourite.containsKey(position)) {
            isFavourite = selectedFavourite.get(position);
        }
        holder.cbRawPureGrenadaCat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isFavourite = isChecked;
                // Every toggle is recorded, so keys exist only for positions the user has changed.
                selectedFavourite.put(position, isFavourite);
                if (selectedFavourite.containsKey(position)) {
                    isFavourite = selectedFavourite.get(position);
                    System.out.println("demo isFavourite:" + isFavourite);
                }
            }
        });
        return convertView;
    }

    // Filter by name
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        rawItems.clear();
        if (charText.length() == 0) {
            // An empty query restores all categories sorted by name; a non-empty query keeps the
            // copy's order.
            rawItems.addAll(listItemsResult);
            Collections.sort(rawItems, new Comparator<BeanPureGrenadaCat.Result>() {

                public int compare(BeanPureGrenadaCat.Result result1, BeanPureGrenadaCat.Result result2) {

                    // This is case-sensitive: uppercase initials sort before lowercase ones.
                    return result1.getName().compareTo(result2.getName());

                }

            });
        } else {
            for (BeanPureGrenadaCat.Result wp : listItemsResult) {
                // A case-insensitive substring match on the name only.
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    rawItems.add(wp);
                }
            }
        }
        // Makes the list read the rebuilt rawItems.
        notifyDataSetChanged();
    }

    // Get the selected ids as a comma separated list
    public String getSelected() {
        List<String> data = new ArrayList<String>();

        // Keys are positions of the rows shown, so they are looked up in rawItems. Ids come out
        // in HashMap iteration order. For example, {0=true, 1=false, 3=true} gives the ids of rows
        // 0 and 3 joined with a comma. With no true entries the result is an empty string.
        for (Map.Entry<Integer, Boolean> entry : selectedFavourite.entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
            // Unticked rows stay in the map as false, so only true values add an id.
            if (entry.getValue().toString().equals("true")) {
                data.add(rawItems.get(entry.getKey()).getId());
            }

        }
        // TextUtils.join gives "a,b" for the ids a and b and an empty string for an empty list.
        String Required_data = TextUtils.join(",", data);
        System.out.println("Required_data:" + Required_data);
        return Required_data;
    }

    /**
     * Caches a row's views between binds.
     */
    private class ViewHolder {
        ImageView imgRawPureGrenadaCat;
        CheckBox cbRawPureGrenadaCat;
        TextView txtRawPureGrenadaCat;
        LinearLayout layoutRawPureGrenadaCat;
    }

}
