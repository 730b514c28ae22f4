package com.renbetix.grenada;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renbetix.grenada.custom.TextAwesome;
import com.renbetix.grenada.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Home: the drawer's sections (MainActivity.adapter) as tiles. A tap opens the same
 * section as the drawer row at that position.
 */
public class FragmentHome extends Fragment {

    private GridView gridHome;
    private ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();
    private HomeTileAdapter tileAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        gridHome = (GridView) view.findViewById(R.id.gridHome);
        tileAdapter = new HomeTileAdapter(getActivity(), items);
        gridHome.setAdapter(tileAdapter);

        gridHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                ((MainActivity) getActivity()).displayView(position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity rebuilds its drawer adapter in its own onResume, so the tiles are copied from it here
        items.clear();
        if (MainActivity.adapter != null) {
            for (int i = 0; i < MainActivity.adapter.getCount(); i++) {
                items.add(MainActivity.adapter.getItem(i));
            }
        }
        tileAdapter.notifyDataSetChanged();
    }

    private static class HomeTileAdapter extends ArrayAdapter<NavDrawerItem> {
        private Context context;
        private Typeface tfMenuFont;

        HomeTileAdapter(Context context, ArrayList<NavDrawerItem> items) {
            super(context, R.layout.raw_home_tile, items);
            this.context = context;
            this.tfMenuFont = Typeface.createFromAsset(context.getAssets(), "fonts/menufont.otf");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.raw_home_tile, parent, false);
            }
            TextAwesome txtHomeTileIcon = (TextAwesome) convertView.findViewById(R.id.txtHomeTileIcon);
            TextView txtHomeTileTitle = (TextView) convertView.findViewById(R.id.txtHomeTileTitle);

            NavDrawerItem item = getItem(position);
            txtHomeTileIcon.setText(item.getIcon());
            txtHomeTileIcon.setTextColor(Color.parseColor(item.getColor()));
            txtHomeTileTitle.setTypeface(tfMenuFont);
            txtHomeTileTitle.setText(item.getTitle());
            return convertView;
        }
    }
}
