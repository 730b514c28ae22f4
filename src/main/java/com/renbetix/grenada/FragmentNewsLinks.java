/*
 * Shows a searchable list of news links fetched from the server, and opens a tapped link in
 * WebPage. onCreateView builds the HTTP client and progress dialog, then posts to
 * api/news_links.php when Constants.IS_INTERNET is set. The response handler parses the JSON with
 * Gson, keeps the result list in responseArray and wraps it in an AdapterNewsLinks. The item click
 * listener reads that list, and the search box reaches it through adapter.filter. onDestroyView
 * cancels any request still in flight.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterNewsLinks;
import com.renbetix.grenada.model.BeanNewsLinks;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

public class FragmentNewsLinks extends Fragment {

    private ListView lvBlog;
    private AsyncHttpClient client;
    private BeanNewsLinks responseObj;
    /**
     * Holds the last successful result list; item clicks index into it by list position.
     */
    private ArrayList<BeanNewsLinks.Result> responseArray;
    private SessionManager session;
    private ProgressDialog pd;
    private Gson gson;

    private AdapterNewsLinks adapter;
    private TextView txtBlog;

    private SearchView searchView;


    public FragmentNewsLinks() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blog, container, false);
        setHasOptionsMenu(true); // inform the fragment manager that this fragment has menu items to display

        //session manager object
        session = new SessionManager(getActivity());

        // http client for the api requests
        client = new AsyncHttpClient();
        // The timeout is given in milliseconds, so 6000 * 10 allows 60 seconds per request.
        client.setTimeout(6000 * 10);

        gson = new Gson();

        //progress dialog for loading
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading..");
        // Back can dismiss the dialog but a tap outside it cannot; dismissing it does not stop the
        // request, and the handlers dismiss it again when the answer comes.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);


        //list view object defns
        lvBlog = (ListView) view.findViewById(R.id.lvBlog);
        txtBlog = (TextView) view.findViewById(R.id.txtBlog);

        txtBlog.setVisibility(View.GONE);


        // Without a connection no request is made, only a toast, and adapter stays null, so the
        // search box has nothing to filter.
        if (Constants.IS_INTERNET) {
            pd.show();

            // initializing request params
            RequestParams params = new RequestParams();

            // capture response from server
            client.post(getActivity(), Constants.BASE_URL + "api/news_links.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    // The user may have left the screen before the answer came.
                    if (!isAdded()) {
                        return;
                    }
                    // The body is decoded with the platform default charset.
                    String result = new String(responseBody);

                    //check if server responded with correct json
                    if (result.equals("") || !result.startsWith("{")) {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        //parse json to get related objects or response values
                        responseObj = gson.fromJson(result, BeanNewsLinks.class);

                        //check status of parsed response object
                        if (responseObj.getStatus().equals("1")) {

                            //get results from parsed object
                            responseArray = responseObj.getResult();

                            //check if json array has no values
                            if (responseArray.size() == 0) {
                                // The toast is only a notice; an empty list still falls through to
                                // the adapter below.
                                Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_LONG).show();
                            }

                            //populate results to list view

                            if (isVisible()) {

                                // The adapter is attached only while the fragment is visible;
                                // otherwise the list stays in responseArray, adapter stays null
                                // and search does nothing.
                                adapter = new AdapterNewsLinks(getActivity(), R.layout.raw_news_links, responseArray);
                                lvBlog.setAdapter(adapter);

                            }

                        } else {
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Reached after every branch that passed the isAdded check, including the
                    // bad-body and error-status branches, so the dialog closes in each of them.
                    pd.dismiss();

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (!isAdded()) {
                        return;
                    }

                    pd.dismiss();

                    Toast.makeText(getActivity(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }

            });

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // The clicked position indexes responseArray directly, and that item's link and title
        // travel to WebPage as the "url" and "title" extras.
        lvBlog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent(getActivity(), WebPage.class);
                i.putExtra("url", responseArray.get(position).getLink());
                i.putExtra("title", responseArray.get(position).getTitle());
                startActivity(i);


            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A list that is still loading is not needed once the screen is gone.
        client.cancelRequests(getActivity(), true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated with the activity's inflater into the menu passed in, and must
        // contain an action_search item whose action view is the androidx SearchView cast below.
        getActivity().getMenuInflater().inflate(R.menu.places_list, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        searchView =
                (SearchView) menuItem.getActionView();
        // Ties the search view to the activity's searchable configuration, looked up through
        // SearchManager.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // the adapter exists only once the list has loaded
                if (adapter != null) {
                    adapter.filter(query);
                }
                searchView.clearFocus();
                // Returning false leaves the SearchView its default submit handling, while
                // clearFocus above takes focus off the field.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    // Filtering runs on every keystroke, so the list narrows as the user types.
                    adapter.filter(newText);
                }
                return false;
            }
        });


    }

}
