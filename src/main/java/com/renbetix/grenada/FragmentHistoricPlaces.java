/*
 * Follows the same request-and-list flow as the blog tab, against api/historic_places.php. When
 * the view is created, it parses BeanHistoricPlaces and hands the result list to
 * AdapterHistoricPlaces in a grid. Search text is forwarded to the adapter's filter. A tap sends
 * the chosen Result, and its name as the title, to HistoricalPlacesDetails.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterHistoricPlaces;
import com.renbetix.grenada.model.BeanHistoricPlaces;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Information list of the NaDMA screen: places from the server in a grid, filtered from the
 * toolbar search view. Tapping a tile opens HistoricalPlacesDetails.
 */
public class FragmentHistoricPlaces extends Fragment {

    private GridView gridHistoricPlaces;
    private AsyncHttpClient client;
    private BeanHistoricPlaces responseObj;
    /**
     * Starts empty and is replaced by the server's list only when the status is "1"; taps read
     * from it.
     */
    private ArrayList<BeanHistoricPlaces.Result> responseArray = new ArrayList<>();
    private ProgressDialog pd;
    private Gson gson;

    /**
     * Null until a successful reply, which is why the search callbacks check it.
     */
    private AdapterHistoricPlaces adapter;
    private SearchView searchView;

    public FragmentHistoricPlaces() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_historic_places, container, false);
        // Without this, onCreateOptionsMenu is not called and the search view never appears.
        setHasOptionsMenu(true);

        client = new AsyncHttpClient();
        client.setTimeout(60000);

        gson = new Gson();

        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading..");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        gridHistoricPlaces = (GridView) view.findViewById(R.id.gridHistoricPlaces);

        // The request runs on every onCreateView; when offline, only a toast is shown and the grid
        // stays empty.
        if (Constants.IS_INTERNET) {
            pd.show();

            // No parameters are sent; searching is done on the device through the adapter.
            RequestParams params = new RequestParams();

            client.post(getActivity(), Constants.BASE_URL + "api/historic_places.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);

                    // An empty or non-JSON body is rejected before Gson sees it.
                    if (result.equals("") || !result.startsWith("{")) {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        responseObj = gson.fromJson(result, BeanHistoricPlaces.class);

                        if (responseObj.getStatus().equals("1")) {

                            responseArray = responseObj.getResult();

                            // An empty list still reaches the adapter below, so the grid shows no
                            // tiles rather than old ones.
                            if (responseArray.size() == 0) {
                                Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_LONG).show();
                            }

                            // A late reply after the user leaves updates responseArray but
                            // attaches no adapter.
                            if (isVisible()) {
                                adapter = new AdapterHistoricPlaces(getActivity(), R.layout.raw_historic_places, responseArray);
                                gridHistoricPlaces.setAdapter(adapter);
                            }

                        } else {
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Dismissed after every onSuccess branch, whichever toast was shown.
                    pd.dismiss();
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

        gridHistoricPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter filters responseArray in place, so the position indexes the shown tile.
                Intent i = new Intent(getActivity(), HistoricalPlacesDetails.class);
                // The whole entry travels as an Intent extra, so BeanHistoricPlaces.Result must be
                // a type that extras accept.
                i.putExtra("places_details", responseArray.get(position));
                // The name is also sent on its own as "title", apart from the entry.
                i.putExtra("title", responseArray.get(position).getName());
                startActivity(i);
            }
        });
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Uses the same places_list menu and action_search item as the blog tab.
        getActivity().getMenuInflater().inflate(R.menu.places_list, menu);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        searchView =
                (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering waits for the adapter, so typing before the list loads has no effect.
                if (adapter != null) {
                    adapter.filter(query);
                }
                // Clearing focus hides the keyboard after submit; returning false leaves the
                // search view's default handling in place.
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke, so a submit only applies the same text again.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return false;
            }
        });
    }

}
