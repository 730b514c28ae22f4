/*
 * Reuses the fragment_puregrenada layout for a NaDMA screen by relabelling its views. The view
 * with id txtPureGrenadaWebsite becomes "Information/Updates" and swaps FragmentHistoricPlaces
 * into frame_container. txtPureGrenadaMap becomes "Website" and opens WebPage with a url and a
 * title.
 */
package com.renbetix.grenada;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentNaDMAMain extends Fragment {
    private ImageView imgPuregrenada;
    private TextView txtTitle;
    private TextView txtPureGrenadaMap;
    private TextView txtPureGrenadaContact;
    private TextView txtPureGrenadaWebsite;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_puregrenada, container, false);

        imgPuregrenada = view.findViewById(R.id.imgPuregrenada);
        txtTitle = view.findViewById(R.id.txtTitle);
        txtPureGrenadaMap = view.findViewById(R.id.txtPureGrenadaMap);
        txtPureGrenadaContact = view.findViewById(R.id.txtPureGrenadaContact);
        txtPureGrenadaWebsite = view.findViewById(R.id.txtPureGrenadaWebsite);

        // The font is loaded from assets on each view creation and applied to all four text views;
        // the contact view keeps its layout text and has no click handler.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(),"fonts/AndesCondensedBook.otf");

        txtTitle.setTypeface(font);
        txtPureGrenadaMap.setTypeface(font);
        txtPureGrenadaContact.setTypeface(font);
        txtPureGrenadaWebsite.setTypeface(font);

        // The layout's title text is cleared rather than replaced.
        txtTitle.setText("");
        txtPureGrenadaWebsite.setText("Information/Updates");
        txtPureGrenadaMap.setText("Website");
        // Passing 0 for a side means no drawable there, so only a top icon appears above each
        // label.
        txtPureGrenadaWebsite.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_news, 0, 0);
        txtPureGrenadaMap.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_pure_web, 0, 0);
        imgPuregrenada.setImageResource(R.drawable.logo_nadma);
        // The new logo is drawn over the older one set as background; CENTER_INSIDE only shrinks
        // the image to fit, never enlarges it.
        imgPuregrenada.setBackgroundResource(R.drawable.logo_nadma_old);
        imgPuregrenada.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        txtPureGrenadaWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new FragmentHistoricPlaces();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction;

                try {
                    // Adding the transaction to the "home" back stack lets back return here; any
                    // exception is ignored, leaving the screen as it was.
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.addToBackStack("home").commit();
                } catch (Exception e) {

                }
            }
        });

        txtPureGrenadaMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebPage receives the link and the title through the "url" and "title" extras.
                Intent intent = new Intent(getActivity(), WebPage.class);
                intent.putExtra("url", "https://nadma.gd");
                intent.putExtra("title", "NaDMA");
                startActivity(intent);
            }
        });
        return view;
    }
}
