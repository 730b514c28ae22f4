/*
 * Renders notification entries as rows with a title, a message and an optional image sized to a
 * fraction of the screen height, searchable by name. The constructor computes that image height
 * once, builds image options, initializes the shared ImageLoader singleton with a default
 * configuration and snapshots the caller's list. getView then sizes, styles and fills each
 * recycled row, and filter rebuilds the live list from the snapshot in place. The singleton is
 * initialized in the constructor, before any getView can reach displayImage.
 */
package com.renbetix.grenada.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanNotifications;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterNotifications extends ArrayAdapter<BeanNotifications.Result> {

	private ArrayList<BeanNotifications.Result> rawItems = new ArrayList<BeanNotifications.Result>();
	private LayoutInflater inflater;
	private Context context;
	private int resource;
	private ViewHolder holder;
	private ArrayList<BeanNotifications.Result> listItemsResult;
	/**
	 * Row image height in pixels, computed once and applied to every row.
	 */
	private final int height;
	private DisplayImageOptions options;

	public AdapterNotifications(Context context, int textViewResourceId,
								ArrayList<BeanNotifications.Result> rawItems) {
		super(context, textViewResourceId, rawItems);
		inflater = LayoutInflater.from(context);
		this.rawItems = rawItems;
		this.context = context;
		this.resource = textViewResourceId;
		listItemsResult = new ArrayList<BeanNotifications.Result>();
		listItemsResult.addAll(rawItems);
		DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// getDisplayMetrics supplies the object, then the default display's metrics are written
		// into it, so heightPixels below reflects that display.
		display.getMetrics(displaymetrics);
		int screenHeight=displaymetrics.heightPixels;

		// The integer cast truncates: a 1920-pixel-tall screen gives 1920 / 2.2 = 872.7, stored as
		// 872.
		height = (int)(screenHeight / 2.2);


		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.bg_noimage)
				.showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initializes the process-wide loader used by getView; other adapters use the same
		// singleton.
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
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();

			holder.txtRawNotificationTitle = (TextView) convertView
					.findViewById(R.id.txtRawNotificationTitle);
			holder.txtRawNotificationMsg = (TextView) convertView
					.findViewById(R.id.txtRawNotificationMsg);
			holder.imgRawNotification = (ImageView) convertView
					.findViewById(R.id.imgRawNotification);
			holder.layoutRawNotification = (LinearLayout) convertView
					.findViewById(R.id.layoutRawNotification);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		System.out.println("height:"+height);
		// The height is applied on each bind, fresh or recycled, before any image is loaded into
		// the view.
		holder.imgRawNotification.getLayoutParams().height=height;

		// Both typefaces are read from assets on every bind; a missing font file makes
		// createFromAsset throw.
		Typeface tfAndesCondensed = Typeface.createFromAsset(context.getAssets(), "fonts/AndesCondensedBook.otf");
		Typeface tfMenuFont = Typeface.createFromAsset(context.getAssets(), "fonts/menufont.otf");
		holder.txtRawNotificationMsg.setTypeface(tfAndesCondensed);
		holder.txtRawNotificationTitle.setTypeface(tfMenuFont);


		BeanNotifications.Result item = rawItems.get( position );

		// Both branches set visibility and background because rows are recycled. Without the
		// reset, a row with no image would keep the previous item's image view and tinted
		// background. A null image throws on equals.
		if (item.getImage().equals("")){
			holder.imgRawNotification.setVisibility(View.GONE);
			holder.layoutRawNotification.setBackgroundResource(0);
		}else {
			holder.imgRawNotification.setVisibility(View.VISIBLE);
			// Half-transparent light background (alpha 0x80 of 0xFF) behind rows that show an
			// image.
			holder.layoutRawNotification.setBackgroundColor(Color.parseColor("#80ecf0f1"));
			ImageLoader.getInstance().displayImage(item.getImage(), holder.imgRawNotification, options);
		}

		holder.txtRawNotificationTitle.setText(item.getName());
		holder.txtRawNotificationMsg.setText(item.getMessage());

		return convertView;

	}

	public void filter( String charText)
	{
		// Matches on name only, case-insensitively in the default locale; an empty query restores
		// the full snapshot.
		charText = charText.toLowerCase( Locale.getDefault() );

		rawItems.clear();
		if( charText.length() == 0 )
		{
			rawItems.addAll( listItemsResult );
		}
		else
		{
			for( BeanNotifications.Result item : listItemsResult )
			{

				if( item.getName().toLowerCase( Locale.getDefault() ).contains( charText ) )
				{
					rawItems.add( item );
				}
			}
		}
		notifyDataSetChanged();
	}



	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {

		TextView txtRawNotificationTitle, txtRawNotificationMsg;
		ImageView imgRawNotification;
		LinearLayout layoutRawNotification;

	}

}
