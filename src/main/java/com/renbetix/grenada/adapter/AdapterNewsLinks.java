/*
 * Shows news results as rows of a thumbnail and a title, with search by title. The constructor
 * keeps the caller's list as the live data, snapshots it for filtering and builds one set of image
 * display options. getView binds a recycled row and loads its image through the shared ImageLoader
 * singleton, which this class uses but never initializes. filter refills the live list in place
 * from the snapshot and notifies the view.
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
import com.renbetix.grenada.model.BeanNewsLinks;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterNewsLinks extends ArrayAdapter<BeanNewsLinks.Result> {

	private ArrayList<BeanNewsLinks.Result> rawItems = new ArrayList<BeanNewsLinks.Result>();
	private LayoutInflater inflater;
	private Context context;
	private int resource;
	private ViewHolder holder;
	private ArrayList<BeanNewsLinks.Result> listItemsResult;
	/**
	 * One set of options serves every row: a placeholder while loading, the no-image drawable for
	 * an empty URI or a failed load, memory caching, EXIF orientation, and RGB_565 decoding at two
	 * bytes per pixel.
	 */
	private DisplayImageOptions options;

	public AdapterNewsLinks(Context context, int textViewResourceId,
							ArrayList<BeanNewsLinks.Result> rawItems) {
		super(context, textViewResourceId, rawItems);
		inflater = LayoutInflater.from(context);
		this.rawItems = rawItems;
		this.context = context;
		this.resource = textViewResourceId;
		listItemsResult = new ArrayList<BeanNewsLinks.Result>();
		listItemsResult.addAll(rawItems);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.bg_noimage)
				.showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return rawItems.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.txtRawBlogTitle = (TextView) convertView
					.findViewById(R.id.txtRawBlogTitle);
			holder.imgRawBlog = (ImageView) convertView
					.findViewById(R.id.imgRawBlog);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanNewsLinks.Result item = rawItems.get( position );

		// An empty URL skips the loader and sets the no-image drawable directly; a null URL throws
		// on equals.
		if (item.getImage().equals("")){
			holder.imgRawBlog.setImageResource(R.drawable.bg_noimage);
		}else {
			ImageLoader.getInstance().displayImage(item.getImage(), holder.imgRawBlog, options);
		}

		holder.txtRawBlogTitle.setText(item.getTitle());

		return convertView;

	}



	public void filter( String charText)
	{
		// An empty query restores the whole snapshot; otherwise only items whose lowercased title
		// contains the lowercased query are kept, in snapshot order.
		charText = charText.toLowerCase( Locale.getDefault() );

		rawItems.clear();
		if( charText.length() == 0 )
		{
			rawItems.addAll( listItemsResult );
		}
		else
		{
			for( BeanNewsLinks.Result item : listItemsResult )
			{

				if( item.getTitle().toLowerCase( Locale.getDefault() ).contains( charText ) )
				{
					rawItems.add( item );
				}
			}
		}
		notifyDataSetChanged();
	}


	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they shift whenever filter changes the list.
		return position;
	}

    private class ViewHolder {

		TextView txtRawBlogTitle;
		ImageView imgRawBlog;

	}

}
