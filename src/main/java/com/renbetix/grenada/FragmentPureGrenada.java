/*
 * Shows three tiles in a font loaded from assets; only the Map tile uses the network. A Map tap
 * runs loadCategories, which POSTs to the category endpoint. On status "1", with a non-empty list
 * and the fragment visible, it passes the list to showCategoryDialog. The dialog's adapter tracks
 * the checked categories, and its getSelected string goes to PureGrenadaTouristMap as the cat_id
 * extra. The adapter field holds the adapter of the last dialog built.
 */
package com.renbetix.grenada;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterPureGrenadaCategory;
import com.renbetix.grenada.model.BeanPureGrenadaCat;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Pure Grenada screen with three tiles: Map (choose categories in a dialog, then
 * PureGrenadaTouristMap), Website (WebPage) and Contact (an e-mail to the address in the string
 * resources).
 */
public class FragmentPureGrenada extends Fragment {
    private TextView txtTitle;
    private TextView txtPureGrenadaMap;
    private TextView txtPureGrenadaContact;
    private TextView txtPureGrenadaWebsite;
    private AsyncHttpClient client;
    private ProgressDialog pd;
    private Gson gson;
    private AdapterPureGrenadaCategory adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_puregrenada, container, false);

        client = new AsyncHttpClient();
        // 60000 ms gives the category request a 60 second timeout.
        client.setTimeout(60000);
        gson = new Gson();

        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading..");
        // Back cancels the spinner; a tap outside does not.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        txtTitle = view.findViewById(R.id.txtTitle);
        txtPureGrenadaMap = view.findViewById(R.id.txtPureGrenadaMap);
        txtPureGrenadaContact = view.findViewById(R.id.txtPureGrenadaContact);
        txtPureGrenadaWebsite = view.findViewById(R.id.txtPureGrenadaWebsite);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/AndesCondensedBook.otf");

        txtTitle.setTypeface(font);
        txtPureGrenadaMap.setTypeface(font);
        txtPureGrenadaContact.setTypeface(font);
        txtPureGrenadaWebsite.setTypeface(font);

        // The layout is shared with FragmentNaDMAMain, which has no Contact tile.
        txtPureGrenadaContact.setVisibility(View.VISIBLE);

        txtPureGrenadaMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Categories are fetched again on each tap; nothing is cached between taps.
                loadCategories();
            }
        });

        txtPureGrenadaWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebPage.class);
                // Both the address and the title come from string resources.
                intent.putExtra("url", getString(R.string.pure_grenada_url));
                intent.putExtra("title", getString(R.string.pure_grenada_website_title));
                startActivity(intent);
            }
        });

        txtPureGrenadaContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail; the
                // recipient is the pure_grenada_email string.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(R.string.pure_grenada_email), null));
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
        return view;
    }

    /**
     * Fetches the place categories and shows them in the choice dialog.
     */
    private void loadCategories() {
        if (Constants.IS_INTERNET) {
            pd.show();
            RequestParams params = new RequestParams();
            client.post(getActivity(), Constants.BASE_URL + "api/pg_category.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    // The spinner is dismissed before the body is checked, so it is gone on every
                    // success path.
                    pd.dismiss();
                    String result = new String(responseBody);

                    // An empty body, or one that does not start with "{", is reported as a
                    // connection problem and never parsed.
                    if (result.equals("") || !result.startsWith("{")) {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        BeanPureGrenadaCat responseObj = gson.fromJson(result, BeanPureGrenadaCat.class);

                        if (responseObj.getStatus().equals("1")) {
                            ArrayList<BeanPureGrenadaCat.Result> responseArray = responseObj.getResult();
                            // With no categories, a toast is shown and no dialog opens; the dialog
                            // is also skipped when the fragment is not visible.
                            if (responseArray.size() == 0) {
                                Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_LONG).show();
                            } else if (isVisible()) {
                                showCategoryDialog(responseArray);
                            }
                        } else {
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    pd.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A dialog listing the categories with check boxes. SHOW opens the tourist map for the checked
     * ones.
     */
    private void showCategoryDialog(ArrayList<BeanPureGrenadaCat.Result> categories) {
        // requestWindowFeature has to come before setContentView, which is why the content is set
        // only at the end of this method.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the dialog's window becomes its container once set.
        View modeView = inflater.inflate(R.layout.dialog_pure_grenada_category, null);

        ListView listPureGrenadaCategory = (ListView) modeView.findViewById(R.id.listPureGrenadaCategory);
        Button btnPureGrenadaShow = (Button) modeView.findViewById(R.id.btnPureGrenadaShow);

        // Kept in the field so the SHOW listener reads the adapter's current checks.
        adapter = new AdapterPureGrenadaCategory(getActivity(), R.layout.raw_pure_grenada_category, categories);
        listPureGrenadaCategory.setAdapter(adapter);
        // An empty filter shows the categories sorted by name.
        adapter.filter("");

        btnPureGrenadaShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means nothing is checked; in that case a toast appears and the
                // dialog stays open.
                String selected = adapter.getSelected();
                if (selected.equals("")) {
                    Toast.makeText(getActivity(), "Please select at least one category", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    // The selection string is passed on unchanged as the cat_id extra.
                    Intent intent = new Intent(getActivity(), PureGrenadaTouristMap.class);
                    intent.putExtra("cat_id", selected);
                    startActivity(intent);
                }
            }
        });

        dialog.setContentView(modeView);
        dialog.setCancelable(true);
        // Back closes the dialog; touching outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
