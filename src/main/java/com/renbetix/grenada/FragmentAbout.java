/*
 * Inflates one layout and fills its single TextView from a string resource chosen by the "page"
 * argument.
 */
package com.renbetix.grenada;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Static text page chosen by the "page" argument: about, how_works, faq or terms.
 */
public class FragmentAbout extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView txtAbout = (TextView) view.findViewById(R.id.txtAbout);

        // Both a missing bundle and a missing key fall back to "about".
        String page = getArguments() != null ? getArguments().getString("page", "about") : "about";

        if (page.equals("how_works")) {
            txtAbout.setText(R.string.about_page_how_works);
        } else if (page.equals("faq")) {
            txtAbout.setText(R.string.about_page_faq);
        } else if (page.equals("terms")) {
            txtAbout.setText(R.string.about_page_terms);
        } else {
            txtAbout.setText(R.string.about_page_about);
        }
        return view;
    }
}
