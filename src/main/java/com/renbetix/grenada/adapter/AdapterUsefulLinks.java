/*
 * Lists links as a title line and a share-text line and narrows them by a title search. The
 * constructor keeps the passed list as the live list backing ArrayAdapter and copies it into
 * listItemsResult. filter rebuilds the live list from that copy and notifies the view, and getView
 * binds the live list by position.
 */
package com.renbetix.grenada.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanUsefulLinks;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterUsefulLinks extends ArrayAdapter<BeanUsefulLinks.Result>{
	private Context context;
	private int resource;
	private ArrayList<BeanUsefulLinks.Result> rawItems = new ArrayList<BeanUsefulLinks.Result>();
	/**
	 * Unfiltered copy made once at construction; only filter reads it.
	 */
	private ArrayList<BeanUsefulLinks.Result> listItemsResult;
	private LayoutInflater inflater;
	private AdapterUsefulLinks.ViewHolder holder;

	public AdapterUsefulLinks(Context context, int resource,
			ArrayList<BeanUsefulLinks.Result> rawItems) {
		super(context, resource, rawItems);
		inflater = LayoutInflater.from(context);
		this.rawItems = rawItems;
		this.context = context;
		this.resource = resource;
		listItemsResult = new ArrayList<BeanUsefulLinks.Result>();
		listItemsResult.addAll(rawItems);
	}

	@Override
	public int getCount() {
		return rawItems.size();
	}

	@Override
	public long getItemId(int position) {
		// A position, not a stable key: ids shift whenever filter changes the list.
		return position;
	}

	@SuppressLint({ "DefaultLocale", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row has its views looked up once and stored as the tag; a recycled row reuses that
		// holder instead of searching again.
		if (convertView == null) {
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.txtRawUsefulLinksTitle = (TextView) convertView.findViewById(R.id.txtRawUsefulLinksTitle);
			holder.txtRawUsefulLinksUrl = (TextView) convertView.findViewById(R.id.txtRawUsefulLinksUrl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final BeanUsefulLinks.Result result = rawItems.get(position);
		holder.txtRawUsefulLinksTitle.setText(result.getName());
		// The second line shows getShare rather than a separate URL field.
		holder.txtRawUsefulLinksUrl.setText(result.getShare());
		
		return convertView;
	}

	/**
	 * Keeps items whose lowercased title contains the lowercased query, e.g. "bus" keeps "Bus
	 * Routes"; an empty query restores all. It clears the caller's own list first, and a null
	 * query throws NullPointerException.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		rawItems.clear();
		if (charText.length() == 0) {
			rawItems.addAll(listItemsResult);
		} else {
			for (BeanUsefulLinks.Result result : listItemsResult) {
				if (result.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					rawItems.add(result);
				}
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView txtRawUsefulLinksTitle,txtRawUsefulLinksUrl;
	}

}
