/*
 * Renders gallery rows of strings, each a label on a random opaque background with a check icon
 * only for the exact text "FOOD" and an uncheck icon otherwise. getView inflates a new row on
 * every call and never reads convertView or a tag, so the holder is built again for each row.
 */
package com.renbetix.grenada.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbetix.grenada.R;

import java.util.ArrayList;
import java.util.Random;

public class AdapterRawEventsGallery extends ArrayAdapter<String>{

	private Context context;
	private int resource;
	private ArrayList<String> listItems;
	private ViewHolder holder;
	
	public AdapterRawEventsGallery(Context context, int resource, ArrayList<String> listItems) {
		super(context, resource, listItems);
		this.context = context;
		this.resource = resource;
		this.listItems = listItems;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater=LayoutInflater.from(context);  
		convertView=inflater.inflate(resource,null);
		holder=new ViewHolder();
			
		holder.layoutRawEventsGallery=(LinearLayout)convertView.findViewById(R.id.layoutRawEventsGalllery);
		
		holder.txtRawEventsGallery=(TextView)convertView.findViewById(R.id.txtRawEventsGallery);
		holder.txtRawEventsGallery.setText(listItems.get(position));
		
		// Case-sensitive comparison, so "Food" gets the uncheck icon; a null entry throws
		// NullPointerException here.
		if(listItems.get(position).equals("FOOD")){
			holder.txtRawEventsGallery.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.check, 0);
		}else{
			holder.txtRawEventsGallery.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.uncheck, 0);
		}
		Random rand = new Random();
		// Alpha 255 makes the color fully opaque, and a new color is drawn on every bind.
		int color = Color.argb(255,rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
		holder.layoutRawEventsGallery.setBackgroundColor(color);
		return convertView;  
	}
	
	class ViewHolder{
		LinearLayout layoutRawEventsGallery;
		TextView txtRawEventsGallery;
	}
}
