/*
 * Posts to api/eve_category.php when the view is created, parses the reply into BeanEventsCategory
 * and shows its categories in MyGridView through AdapterEventsCategory. A tile tap opens
 * EventsList with the id and sliders of the category at that position in responseArray. A progress
 * dialog covers the request, and toasts report empty, server-error and offline cases.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterEventsCategory;
import com.renbetix.grenada.custom.MyGridView;
import com.renbetix.grenada.model.BeanEventsCategory;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Event categories from the server as a grid; a tap opens that category's events.
 */
public class FragmentEvents extends Fragment {

    private MyGridView gridEvents;
    private ProgressDialog pd;
    private AsyncHttpClient client;
    private Gson gson;
    private BeanEventsCategory responseObj;
    /**
     * Empty until a successful reply, so taps before then find no entry to open.
     */
    private ArrayList<BeanEventsCategory.Result> responseArray = new ArrayList<>();
    private AdapterEventsCategory adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_events, container, false);

        client = new AsyncHttpClient();
        client.setTimeout(60000);
        gson = new Gson();
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading..");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        gridEvents = (MyGridView) rootView.findViewById(R.id.gridEvents);

        // Called after the client, Gson and dialog exist, because it uses all three.
        loadEventCategories();

        gridEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // the adapter sorts and filters responseArray itself, so positions match it
                Intent intent = new Intent(getActivity(), EventsList.class);
                intent.putExtra("eveid", responseArray.get(position).getId());
                // The category's sliders go along as the "slider" extra, so EventsList does not
                // need to fetch them.
                intent.putExtra("slider", responseArray.get(position).getSliders());
                startActivity(intent);
            }
        });
        return rootView;
    }

    private void loadEventCategories() {
        // When offline, no request is made and the grid stays empty.
        if (Constants.IS_INTERNET) {
            pd.show();
            RequestParams params = new RequestParams();
            client.post(getActivity(), Constants.BASE_URL + "api/eve_category.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    String response = new String(body);
                    // Only a non-empty body that starts with "{" is parsed; anything else gets the
                    // connection toast.
                    if (!response.equals("") && response.startsWith("{")) {
                        responseObj = gson.fromJson(response, BeanEventsCategory.class);
                        if (responseObj.getStatus().equals("1")) {
                            responseArray = responseObj.getResult();
                            if (responseArray.size() == 0) {
                                Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_SHORT).show();
                            }
                            // A late reply after the user leaves still updates responseArray but
                            // attaches no adapter.
                            if (isVisible()) {
                                adapter = new AdapterEventsCategory(getActivity(), R.layout.raw_places_category, responseArray);
                                // filter("") runs once before the adapter is attached, so whatever
                                // it does to the list is done before the first draw.
                                adapter.filter("");
                                gridEvents.setAdapter(adapter);
                            }
                        } else {
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after all three outcomes of onSuccess: list shown, server message,
                    // or bad body.
                    pd.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    pd.dismiss();
                    // Covers non-2xx responses and network errors; the grid keeps whatever it
                    // showed before.
                    Toast.makeText(getActivity(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
}
