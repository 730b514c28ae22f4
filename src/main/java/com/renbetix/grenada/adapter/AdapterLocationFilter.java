/*
 * Backs a list of cities with a searchable view. The constructor keeps the caller's list as the
 * live data and copies it into a fixed snapshot. getView binds each live item to a recycled row
 * with a city line and a "state, country" line. filter rebuilds the live list from the snapshot
 * and tells the view to redraw. The live list is the same object handed to the superclass and by
 * the caller, so filtering changes the caller's list in place.
 */
package com.renbetix.grenada.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renbetix.grenada.R;
import com.renbetix.grenada.model.BeanLocationFilter;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterLocationFilter extends ArrayAdapter<BeanLocationFilter.City> {

	private ArrayList<BeanLocationFilter.City> rawItems = new ArrayList<BeanLocationFilter.City>();
	private LayoutInflater inflater;
	private Context context;
	private int resource;
	private ViewHolder holder;
	/**
	 * Snapshot of the items present at construction; filter always rebuilds from it, so items
	 * added to the live list later disappear on the next filter.
	 */
	private ArrayList<BeanLocationFilter.City> listItemsResult;

	public AdapterLocationFilter(Context context, int textViewResourceId,
								 ArrayList<BeanLocationFilter.City> rawItems) {
		super(context, textViewResourceId, rawItems);
		inflater = LayoutInflater.from(context);
		this.rawItems = rawItems;
		this.context = context;
		this.resource = textViewResourceId;
		listItemsResult = new ArrayList<BeanLocationFilter.City>();
		listItemsResult.addAll(rawItems);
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

			holder.txtRawLocationFilterCity = (TextView) convertView
					.findViewById(R.id.txtRawLocationFilterCity);
			holder.txtRawLocationFilterState = (TextView) convertView
					.findViewById(R.id.txtRawLocationFilterState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanLocationFilter.City item = rawItems.get( position );
		holder.txtRawLocationFilterCity.setText(item.getCity());
		holder.txtRawLocationFilterState.setText(item.getState()+", "+item.getCountry());

		return convertView;

	}

	public void filter( String charText)
	{
		// Lowercasing with the default locale, as each field below is, makes matching
		// case-insensitive: "PAR" becomes "par" and matches the city "Paris". A null query throws
		// here.
		charText = charText.toLowerCase( Locale.getDefault() );

		rawItems.clear();
		if( charText.length() == 0 )
		{
			rawItems.addAll( listItemsResult );
		}
		else
		{
			for( BeanLocationFilter.City item : listItemsResult )
			{

				if( item.getCity().toLowerCase( Locale.getDefault() ).contains( charText ) )
				{
					rawItems.add( item );
					// Each continue stops at the first matching field, so an item whose city and
					// country both match is added only once.
					continue;
				}
				if( item.getState().toLowerCase( Locale.getDefault() ).contains( charText ) )
				{
					rawItems.add( item );
					continue;
				}
				if( item.getCountry().toLowerCase( Locale.getDefault() ).contains( charText ) )
				{
					rawItems.add( item );
				}
			}
		}
		notifyDataSetChanged();
	}



	@Override
	public long getItemId(int position) {
		// Ids are positions in the current filtered list, so an item's id changes after filter.
		return position;
	}

	private class ViewHolder {

		TextView txtRawLocationFilterCity, txtRawLocationFilterState;

	}

}
