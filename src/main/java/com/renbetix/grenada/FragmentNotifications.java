package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterNotifications;
import com.renbetix.grenada.model.BeanNotifications;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Loads the notification list from the server and shows it in lvNotifications.
 */
public class FragmentNotifications extends Fragment {

    private AsyncHttpClient client;
    private BeanNotifications responseObj;
    private ArrayList<BeanNotifications.Result> responseArray;
    private ProgressDialog pd;
    private Gson gson;
    ListView lvNotifications;

    AdapterNotifications adapter;

    public FragmentNotifications() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        // Sets the activity title while this fragment is shown.
        getActivity().setTitle("NOTIFICATIONS");
        // http client for the api requests
        client = new AsyncHttpClient();
        // 6000 * 10 = 60000 ms, a 60-second request timeout.
        client.setTimeout(6000 * 10);

        gson = new Gson();

        //progress dialog for loading
        pd = new ProgressDialog(getActivity());
        pd.setMessage("Loading..");
        pd.setCancelable(true);
        // The back button can cancel the dialog, but touches outside it cannot.
        pd.setCanceledOnTouchOutside(false);


        lvNotifications = (ListView) view.findViewById(R.id.lvNotifications);

        // No request is made unless Constants.IS_INTERNET is set. Otherwise only a toast appears.
        if (Constants.IS_INTERNET) {
            pd.show();

            // initializing request params
            RequestParams params = new RequestParams();


            // capture response from server
            client.post(getActivity(), Constants.BASE_URL + "api/notifications.php", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                    // The user may have left the screen before the answer came.
                    if (!isAdded()) {
                        return;
                    }
                    // An empty body, or one not starting with "{", is reported as a connection
                    // problem and never parsed.
                    String result = new String(responseBody);

                    //check if server responded with correct json
                    if (result.equals("") || !result.startsWith("{")) {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();

                    } else {
                        //parse json to get related objects or response values
                        responseObj = gson.fromJson(result, BeanNotifications.class);

                        //check status of parsed response object
                        if (responseObj.getStatus().equals("1")) {

                            //get results from parsed object
                            responseArray = responseObj.getResult();

                            //check if json array has no values
                            if (responseArray.size() == 0) {
                                // An empty result still gets an adapter below, so the list shows
                                // no rows. Unlike FragmentNewsLinks, there is no visibility check.
                                Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_LONG).show();
                            }

                            //populate results to list view
                            adapter = new AdapterNotifications(getActivity(), R.layout.raw_notificatons, responseArray);
                            lvNotifications.setAdapter(adapter);

                        } else {
                            // When the status is not "1", the server's own message is shown.
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Dismissed after every branch above; a detached fragment has returned first.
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
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A list that is still loading is not needed once the screen is gone.
        client.cancelRequests(getActivity(), true);
    }
}
