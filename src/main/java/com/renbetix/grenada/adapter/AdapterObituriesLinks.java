/*
 * Lists obituary results as rows of an image and a title, searchable by title or link. The
 * constructor snapshots the caller's list, builds image options and initializes the shared
 * ImageLoader singleton. getView binds recycled rows. filter refills the caller's list in place
 * from the snapshot, then notifies the view. Row ids are positions in that filtered list.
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
import com.renbetix.grenada.model.BeanObituriesLinks;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterObituriesLinks extends ArrayAdapter<BeanObituriesLinks.Result> {

	private ArrayList<BeanObituriesLinks.Result> rawItems = new ArrayList<BeanObituriesLinks.Result>();
	private LayoutInflater inflater;
	private Context context;
	private int resource;
	private ViewHolder holder;
	private ArrayList<BeanObituriesLinks.Result> listItemsResult;
	private DisplayImageOptions options;

	public AdapterObituriesLinks(Context context, int textViewResourceId,
								 ArrayList<BeanObituriesLinks.Result> rawItems) {
		super(context, textViewResourceId, rawItems);
		inflater = LayoutInflater.from(context);
		this.rawItems = rawItems;
		this.context = context;
		this.resource = textViewResourceId;
		listItemsResult = new ArrayList<BeanObituriesLinks.Result>();
		listItemsResult.addAll(rawItems);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.bg_noimage)
				.showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		// This runs before any getView on this adapter, so displayImage below finds the singleton
		// initialized.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
			holder.txtRawObituriesTitle = (TextView) convertView
					.findViewById(R.id.txtRawObituriesTitle);
			holder.imgRawObituries = (ImageView) convertView
					.findViewById(R.id.imgRawObituries);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanObituriesLinks.Result item = rawItems.get( position );

		// On an empty URL, the pending load for this recycled image view is cancelled first;
		// otherwise a download started for the row's earlier item could finish and replace the
		// no-image drawable. A null URL throws on equals.
		if (item.getImage().equals("")){
			ImageLoader.getInstance().cancelDisplayTask(holder.imgRawObituries);
			holder.imgRawObituries.setImageResource(R.drawable.bg_noimage);
		}else {
			ImageLoader.getInstance().displayImage(item.getImage(), holder.imgRawObituries, options);
		}

		holder.txtRawObituriesTitle.setText(item.getTitle());

		return convertView;

	}

	public void filter( String charText)
	{
		charText = charText.toLowerCase( Locale.getDefault() );

		rawItems.clear();
		// An empty query restores the whole snapshot in its original order.
		if( charText.length() == 0 )
		{
			rawItems.addAll( listItemsResult );
		}
		else
		{
			for( BeanObituriesLinks.Result item : listItemsResult )
			{

				// Title is checked before link, and continue keeps an item that matches both from
				// being added twice. For example, the query "NOTICE" becomes "notice" and keeps an
				// item titled "Funeral Notice" whatever its link holds.
				if( item.getTitle().toLowerCase( Locale.getDefault() ).contains( charText ) )
				{
					rawItems.add( item );
					continue;
				}
				if( item.getLink().toLowerCase( Locale.getDefault() ).contains( charText ) )
				{
					rawItems.add( item );
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// Position-based ids change whenever filter shrinks or restores the list.
		return position;
	}

	private class ViewHolder {

		TextView txtRawObituriesTitle;
		ImageView imgRawObituries;

	}

}
