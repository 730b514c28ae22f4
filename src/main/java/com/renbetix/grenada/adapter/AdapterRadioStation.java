/*
 * Binds radio station results to list rows that show the name and city over a randomly tinted
 * image, and narrows the shown rows by a name search. The constructor keeps the passed list as the
 * live list shared with ArrayAdapter and copies it once into listItemsResult. filter rebuilds the
 * live list from that copy and notifies the view, and getView reads the live list by position,
 * reusing recycled rows through the tagged holder.
 */
package com.renbetix.grenada.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanRadioStation;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class AdapterRadioStation extends ArrayAdapter<BeanRadioStation.Result>{
	private Context context;
	private int resource;
	private ArrayList<BeanRadioStation.Result> rawItems = new ArrayList<BeanRadioStation.Result>();
	/**
	 * Snapshot taken in the constructor and the source for every filter call, so items added to
	 * the live list afterwards are not in it and drop out on the next filter.
	 */
	private ArrayList<BeanRadioStation.Result> listItemsResult;
	private LayoutInflater inflater;
	/**
	 * Reassigned at the start of every getView call, so it only refers to the row being bound at
	 * that moment.
	 */
	private AdapterRadioStation.ViewHolder holder;

	public AdapterRadioStation(Context context, int resource,
			ArrayList<BeanRadioStation.Result> rawItems) {
		super(context, resource, rawItems);
		inflater = LayoutInflater.from(context);
		this.rawItems = rawItems;
		this.context = context;
		this.resource = resource;
		listItemsResult = new ArrayList<BeanRadioStation.Result>();
		listItemsResult.addAll(rawItems);
	}

	@Override
	public int getCount() {
		return rawItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "DefaultLocale", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.txtRawRadioName = (TextView) convertView.findViewById(R.id.txtRawRadioName);
			holder.txtRawRadioCity = (TextView) convertView.findViewById(R.id.txtRawRadioCity);
			holder.imgRawRadio = (ImageView) convertView.findViewById(R.id.imgRawRadio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BeanRadioStation.Result result = rawItems.get(position);
		Random rand = new Random();
		// A new color on every bind, so a row's tint changes each time it is scrolled back or
		// refreshed; alpha stays at 200 and green stays below 200.
		int color = Color.argb(200,rand.nextInt(256), rand.nextInt(200), rand.nextInt(256));
		holder.imgRawRadio.setBackgroundColor(color);
		holder.txtRawRadioName.setText(result.getName());
		holder.txtRawRadioCity.setText(result.getCity());
		
		return convertView;
	}

	/**
	 * Case-insensitive substring match on the name in the default locale: the query "Rock" becomes
	 * "rock" and keeps "Radio Rock FM". An empty query restores the snapshot; a null query or a
	 * null name throws NullPointerException.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		// Clearing also empties the list the caller passed in, because it is the same object.
		rawItems.clear();
		if (charText.length() == 0) {
			rawItems.addAll(listItemsResult);
		} else {
			for (BeanRadioStation.Result result : listItemsResult) {
				if (result.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					rawItems.add(result);
				}
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView txtRawRadioName,txtRawRadioCity;
		ImageView imgRawRadio;
	}

}
