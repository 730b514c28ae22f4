/*
 * Switches one ListView between two server-backed lists, each fetched with a POST when its tab is
 * chosen. showTab records the tab, drops both adapters, empties the list, then calls
 * loadObituaries or loadDeathAnnouncements. Their callbacks store the parsed results in the
 * matching array, but attach a new adapter only if the tab field still names that tab. The click
 * listener and filter also read tab to pick the array or adapter, so tab, the two arrays and the
 * two adapters have to change together. Search text typed before a load finishes does nothing,
 * because the adapter is still null.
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
import com.renbetix.grenada.adapter.AdapterDeathAnnouncements;
import com.renbetix.grenada.adapter.AdapterObituriesLinks;
import com.renbetix.grenada.model.BeanDeathAnnouncements;
import com.renbetix.grenada.model.BeanObituriesLinks;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Two tabs over one list: obituary links (a tap opens the link in WebPage) and death
 * announcements (a tap opens DeathAnnouncementDetails). The toolbar search filters the list of
 * the tab that is shown.
 */
public class FragmentObituriesLinks extends Fragment {

    /**
     * These are the only values tab takes; showTab, the click listener, filter and both load
     * callbacks compare against them.
     */
    private static final int TAB_OBITUARIES = 0;
    private static final int TAB_DEATH_ANNOUNCEMENTS = 1;

    private TextView btnObituries;
    private TextView btnDeathAnnouncements;
    private ListView lvObituries;
    private AsyncHttpClient client;
    private ProgressDialog pd;
    private Gson gson;
    /**
     * Set first thing in showTab and checked by each load callback, so a response that arrives for
     * the other tab is not attached to the list.
     */
    private int tab = TAB_OBITUARIES;

    /**
     * Each keeps the last list received for its tab; showTab does not clear them, so they hold the
     * previous response until a new one replaces them.
     */
    private ArrayList<BeanObituriesLinks.Result> responseArrayObituries = new ArrayList<>();
    private ArrayList<BeanDeathAnnouncements.Result> responseArrayDeath = new ArrayList<>();
    /**
     * Null while the list shows nothing for that tab, that is after showTab and until its load
     * returns; filter checks for null before using them.
     */
    private AdapterObituriesLinks adapterObituries;
    private AdapterDeathAnnouncements adapterDeath;

    private SearchView searchView;

    public FragmentObituriesLinks() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_obituries_links, container, false);
        // Without this, onCreateOptionsMenu is not called and the search view is never installed.
        setHasOptionsMenu(true);

        client = new AsyncHttpClient();
        // 60000 ms gives both requests a 60 second timeout.
        client.setTimeout(60000);

        gson = new Gson();

        // One progress dialog serves both loads; back can cancel it, a touch outside cannot.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading..");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        // These views must be found before showTab below, which sets the buttons' backgrounds and
        // clears the list.
        btnObituries = (TextView) view.findViewById(R.id.btnObituries);
        btnDeathAnnouncements = (TextView) view.findViewById(R.id.btnDeathAnnouncements);
        lvObituries = (ListView) view.findViewById(R.id.lvObituries);

        // The obituaries tab opens first.
        showTab(TAB_OBITUARIES);

        // Only the tab that is not shown responds to taps, because showTab makes the active button
        // unclickable; a tap switches tabs and reloads that list.
        btnObituries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_OBITUARIES);
            }
        });
        btnDeathAnnouncements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAB_DEATH_ANNOUNCEMENTS);
            }
        });

        lvObituries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapters filter their lists in place, so the position indexes the shown row.
                if (tab == TAB_OBITUARIES) {
                    Intent i = new Intent(getActivity(), WebPage.class);
                    i.putExtra("url", responseArrayObituries.get(position).getLink());
                    i.putExtra("title", responseArrayObituries.get(position).getTitle());
                    startActivity(i);
                } else {
                    Intent i = new Intent(getActivity(), DeathAnnouncementDetails.class);
                    // The whole Result object travels as an extra, which putExtra accepts only for
                    // Serializable or Parcelable types.
                    i.putExtra("announcement_details", responseArrayDeath.get(position));
                    startActivity(i);
                }
            }
        });
        return view;
    }

    /**
     * Marks the chosen tab as active (unclickable, arrow background), empties the list and loads
     * the tab's items from the server.
     */
    private void showTab(int which) {
        // Set before the request starts, so a late response from the tab shown before fails its
        // tab check and is dropped.
        tab = which;
        boolean obituaries = which == TAB_OBITUARIES;
        btnObituries.setBackgroundResource(obituaries ? R.drawable.tab_header_arrow : R.drawable.tab_header);
        btnDeathAnnouncements.setBackgroundResource(obituaries ? R.drawable.tab_header : R.drawable.tab_header_arrow);
        // After showTab(TAB_DEATH_ANNOUNCEMENTS), for example, only btnObituries responds, so
        // tapping the shown tab never refetches it.
        btnObituries.setClickable(!obituaries);
        btnDeathAnnouncements.setClickable(obituaries);

        // With both adapters null, filter does nothing until the new list arrives, and the null
        // adapter empties the ListView so the old tab's rows are not shown under the new tab.
        adapterObituries = null;
        adapterDeath = null;
        lvObituries.setAdapter(null);

        if (obituaries) {
            loadObituaries();
        } else {
            loadDeathAnnouncements();
        }
    }

    private void loadObituaries() {
        // When this flag is false only a toast is shown, the list stays empty and nothing retries.
        if (Constants.IS_INTERNET) {
            pd.show();
            RequestParams params = new RequestParams();
            client.post(getActivity(), Constants.BASE_URL + "api/obituaries.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform's default charset.
                    String result = new String(responseBody);

                    // A body that is empty or does not start with "{" counts as a failed
                    // connection and is never passed to Gson.
                    if (result.equals("") || !result.startsWith("{")) {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        BeanObituriesLinks responseObj = gson.fromJson(result, BeanObituriesLinks.class);

                        // Status "1" means success; any other status shows the server's message
                        // instead.
                        if (responseObj.getStatus().equals("1")) {
                            // A response for a tab that is no longer shown is dropped.
                            if (tab == TAB_OBITUARIES) {
                                responseArrayObituries = responseObj.getResult();

                                // An empty list still gets an adapter below, so after the toast
                                // the ListView simply shows no rows.
                                if (responseArrayObituries.size() == 0) {
                                    Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_LONG).show();
                                }

                                // The array is stored even when the fragment is not visible, but
                                // the adapter is attached only while it is.
                                if (isVisible()) {
                                    adapterObituries = new AdapterObituriesLinks(getActivity(), R.layout.raw_obituries_links, responseArrayObituries);
                                    lvObituries.setAdapter(adapterObituries);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reached on every success path, including a bad body or a status other than
                    // "1".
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
    }

    /**
     * Same flow as loadObituaries, but for the death announcements endpoint, array, adapter and
     * row layout.
     */
    private void loadDeathAnnouncements() {
        if (Constants.IS_INTERNET) {
            pd.show();
            RequestParams params = new RequestParams();
            client.post(getActivity(), Constants.BASE_URL + "api/death_announcements.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);

                    if (result.equals("") || !result.startsWith("{")) {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        BeanDeathAnnouncements responseObj = gson.fromJson(result, BeanDeathAnnouncements.class);

                        if (responseObj.getStatus().equals("1")) {
                            // Dropped if the user switched back to obituaries while this request
                            // was running.
                            if (tab == TAB_DEATH_ANNOUNCEMENTS) {
                                responseArrayDeath = responseObj.getResult();

                                if (responseArrayDeath.size() == 0) {
                                    Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_LONG).show();
                                }

                                if (isVisible()) {
                                    adapterDeath = new AdapterDeathAnnouncements(getActivity(), R.layout.raw_death_announcement, responseArrayDeath);
                                    lvObituries.setAdapter(adapterDeath);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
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
    }

    /**
     * Hands the query to the shown tab's adapter. If that list has not loaded yet, the text is not
     * applied later when the list arrives.
     */
    private void filter(String text) {
        if (tab == TAB_OBITUARIES && adapterObituries != null) {
            adapterObituries.filter(text);
        } else if (tab == TAB_DEATH_ANNOUNCEMENTS && adapterDeath != null) {
            adapterDeath.filter(text);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The places_list menu supplies the action_search item looked up below.
        getActivity().getMenuInflater().inflate(R.menu.places_list, menu);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu.findItem(R.id.action_search);

        searchView =
                (SearchView) menuItem.getActionView();
        // Links the search view to the hosting activity's searchable configuration.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint("Search Here");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters on the final text and hides the keyboard by clearing focus;
                // returning false leaves SearchView's default submit handling in place.
                filter(query);
                searchView.clearFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change refilters, so typing "Jo" calls filter("J") and then filter("Jo").
                filter(newText);
                return false;
            }
        });
    }

}
