/*
 * Draws each drawer menu row as an icon-font glyph and a title in a custom asset font,
 * highlighting the row whose position equals MainActivity.sCurrentSelectedItem. The highlight is
 * read at bind time, so it only moves when the rows are bound again after that static changes. Row
 * views are recycled, but their child views are looked up afresh on every call because no holder
 * is stored as a tag.
 */
package com.renbetix.grenada.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetix.grenada.MainActivity;
import com.renbetix.grenada.R;
import com.renbetix.grenada.custom.TextAwesome;
import com.renbetix.grenada.model.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends ArrayAdapter<NavDrawerItem> {
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	
	private NavDrawerListAdapter.ViewHolder holder;

	public NavDrawerListAdapter(Context context, int resource,
			ArrayList<NavDrawerItem> navDrawerItems) {
		super(context, resource, navDrawerItems);
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.drawer_list_item, null);
		}
		holder=new ViewHolder();
		holder.imgIcon = (TextAwesome) convertView.findViewById(R.id.icon);
		holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
		holder.linearDrawerItem=(LinearLayout)convertView.findViewById(R.id.linearDrawerItem);
		
		// The font is read from assets on every bind, for every row.
		Typeface tfMenuFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/menufont.otf");
		holder.txtTitle.setTypeface(tfMenuFont);
		// The selected row shows its title in the item's own color on a light gray background;
		// other rows use the default text color, and setBackgroundResource(0) removes a background
		// left over from a recycled selected row.
		if(MainActivity.sCurrentSelectedItem==position){
			holder.txtTitle.setTextColor(Color.parseColor(navDrawerItems.get(position).getColor()));
			holder.linearDrawerItem.setBackgroundColor(context.getResources().getColor(R.color.apptheme_light_gray));
		}else{
			holder.txtTitle.setTextColor(context.getResources().getColor(R.color.text));
			holder.linearDrawerItem.setBackgroundResource(0);
		}
		holder.imgIcon.setText( navDrawerItems.get(position).getIcon());
		// Color.parseColor throws IllegalArgumentException when getColor is not a form it accepts,
		// such as "#RRGGBB".
		holder.imgIcon.setTextColor(Color.parseColor(navDrawerItems.get(position).getColor()));		
		holder.txtTitle.setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout linearDrawerItem;
		TextView txtTitle;
		TextAwesome imgIcon;
	}

}
