/*
 * Builds one intro slide from a layout id and a ModelAppIntro. newInstance copies the model's
 * image id, title, description and flag into the argument bundle. onCreateView reads them back to
 * inflate that layout and fill its views, so the slide can be recreated without the model object.
 */
package com.renbetix.grenada;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renbetix.grenada.model.ModelAppIntro;

/**
 * One intro slide: picture, title and text. The slide whose model flag is set also shows the
 * "GET STARTED" button; the layout wires it to AppIntroActivity.getStarted(View).
 */
public class FragmentAppIntro extends Fragment {

    /**
     * These keys are written by newInstance and read back in onCreateView.
     */
    private static final String ARG_LAYOUT = "layout";
    private static final String ARG_IMAGE = "image";
    private static final String ARG_TITLE = "title";
    private static final String ARG_DESCRIPTION = "description";
    private static final String ARG_GET_STARTED = "get_started";

    /**
     * The given layout must contain imgAppIntro, txtAppIntroTitle, txtAppIntroDescription and
     * btnAppIntroGetStarted, because onCreateView looks up and uses all four.
     */
    public static FragmentAppIntro newInstance(int layout, ModelAppIntro model) {
        FragmentAppIntro fragment = new FragmentAppIntro();
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layout);
        args.putInt(ARG_IMAGE, model.getImage());
        args.putString(ARG_TITLE, model.getTitle());
        args.putString(ARG_DESCRIPTION, model.getDescription());
        args.putBoolean(ARG_GET_STARTED, model.isFlag());
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Expects creation through newInstance; a fragment built any other way has no bundle here.
        Bundle args = getArguments();
        View view = inflater.inflate(args.getInt(ARG_LAYOUT), container, false);

        ImageView imgAppIntro = (ImageView) view.findViewById(R.id.imgAppIntro);
        TextView txtAppIntroTitle = (TextView) view.findViewById(R.id.txtAppIntroTitle);
        TextView txtAppIntroDescription = (TextView) view.findViewById(R.id.txtAppIntroDescription);
        Button btnAppIntroGetStarted = (Button) view.findViewById(R.id.btnAppIntroGetStarted);

        imgAppIntro.setImageResource(args.getInt(ARG_IMAGE));
        txtAppIntroTitle.setText(args.getString(ARG_TITLE));
        txtAppIntroDescription.setText(args.getString(ARG_DESCRIPTION));

        // GONE rather than INVISIBLE, so slides without the button don't reserve space for it.
        if (args.getBoolean(ARG_GET_STARTED)) {
            btnAppIntroGetStarted.setVisibility(View.VISIBLE);
        } else {
            btnAppIntroGetStarted.setVisibility(View.GONE);
        }
        return view;
    }
}
