package com.renbetix.grenada;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Home: the drawer's sections (MainActivity.adapter) as tiles. A tap opens the same
 * section as the drawer row at that position.
 */
public class FragmentHome extends Fragment {

    private GridView gridHome;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        gridHome = (GridView) view.findViewById(R.id.gridHome);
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
        // MainActivity builds a new drawer adapter in its own onResume
        gridHome.setAdapter(MainActivity.adapter);
    }
}
