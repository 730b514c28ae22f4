/*
 * Supplies gallery images for a business, one image view per item. The constructor keeps the
 * caller's list, builds image options and initializes the shared ImageLoader singleton. getView
 * reuses recycled cells through their tagged holder and either loads the URL or shows the no-image
 * drawable. There is no filtering, so the count and contents follow the caller's list directly.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanBusiness;

import java.util.ArrayList;

public class AdapterPlaceGallery extends ArrayAdapter<BeanBusiness.Image> {

	private ArrayList<BeanBusiness.Image> rawItems;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Context context;
	private int resource;
	private ViewHolder holder;
	/**
	 * Last item bound by getView; it is overwritten on every call and only meaningful during that
	 * call.
	 */
	private BeanBusiness.Image item;

	public AdapterPlaceGallery(Context context, int textViewResourceId,
							   ArrayList<BeanBusiness.Image> rawItems) {
		super(context, textViewResourceId, rawItems);
		inflater = LayoutInflater.from(context);
		this.rawItems = rawItems;
		this.context = context;
		this.resource = textViewResourceId;

		// RGB_565 stores two bytes per pixel instead of four, halving decoded bitmap memory; EXIF
		// orientation is applied and bitmaps are kept in the memory cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.bg_noimage)
				.showImageOnFail(R.drawable.bg_noimage).cacheInMemory(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Called before getView can run, so displayImage below uses an initialized singleton.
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
			holder.imgRawPlaceGalleryImage = (ImageView) convertView
					.findViewById(R.id.imgRawPlaceGalleryImage);

			// Tagging the holder lets later binds of this recycled cell skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		item = rawItems.get( position );

		// A null image throws here. An empty image cancels the cell's pending load and shows the no-image drawable.
		if (item.getImage().equals("")){
			ImageLoader.getInstance().cancelDisplayTask(holder.imgRawPlaceGalleryImage);
			holder.imgRawPlaceGalleryImage.setImageResource(R.drawable.bg_noimage);
		}else {
			ImageLoader.getInstance().displayImage(item.getImage(),
					holder.imgRawPlaceGalleryImage, options);
		}

		return convertView;

	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions in the caller's list.
		return position;
	}

	private class ViewHolder {

		ImageView imgRawPlaceGalleryImage;

	}

}
