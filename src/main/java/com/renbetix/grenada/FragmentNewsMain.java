/*
 * Hosts two tabs that swap a child fragment, the news links or FragmentBlog, into frame_news, and
 * shows a bottom banner of ads fetched from api/banner.php. With one ad, the image and its click
 * handler are set once. With two or more, a Timer runs RemindTask every 10 seconds, which on the
 * UI thread swaps the image and click target to the next ad and advances current_ads. The ad list,
 * counters and timer are shared by the loader, the task and the lifecycle methods: onStop cancels
 * the timer, and onStart rebuilds the banner from the kept list.
 */
package com.renbetix.grenada;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.model.BeanBottomAds;
import com.renbetix.grenada.parsing.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class FragmentNewsMain extends Fragment{

    TextView btn1;
    TextView btn2;
    private AsyncHttpClient client;
    private Gson gson;
    private BeanBottomAds responseObjAds;
    /**
     * Starts empty rather than null so onStart can check its size before any response has come.
     */
    private ArrayList<BeanBottomAds.Result> responseArrayAds=new ArrayList<>();
    ImageView imgAds;
    /**
     * Stays null until at least two ads have loaded.
     */
    Timer timer;
    int total_ads=0;
    /**
     * 1-based: the ad each timer run shows is index current_ads - 1.
     */
    int current_ads=1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_main, container, false);

        // http client for the api requests
        client = new AsyncHttpClient();
        // The timeout is in milliseconds, so requests may take up to 60 seconds.
        client.setTimeout(6000 * 10);

        gson = new Gson();

        btn1=(TextView)view.findViewById(R.id.btn1);
        btn2=(TextView)view.findViewById(R.id.btn2);
        imgAds=(ImageView)view.findViewById(R.id.imgAds);



        // The links tab is shown first, so btn1 starts unclickable and btn2 clickable to match.
        changeFragment(new FragmentNewsLinks());
        btn1.setClickable(false);
        btn2.setClickable(true);

        // Each tab makes itself unclickable once active, so tapping the current tab again does not
        // replace its fragment with a fresh one, and it takes the arrow background from the other
        // tab.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               changeFragment(new FragmentNewsLinks());
                btn1.setBackgroundResource(R.drawable.tab_header_arrow);

                btn2.setBackgroundResource(R.drawable.tab_header);

                btn1.setClickable(false);
                btn2.setClickable(true);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors btn1's handler, with FragmentBlog placed in the same container.
                changeFragment(new FragmentBlog());
                btn2.setBackgroundResource(R.drawable.tab_header_arrow);
                btn1.setBackgroundResource(R.drawable.tab_header);

                btn2.setClickable(false);
                btn1.setClickable(true);
            }
        });

        // Without a connection no banner request is made and imgAds keeps its layout visibility.
        if (Constants.IS_INTERNET) {
            loadBottomBannerAds();
        }
        return view;
    }

    private void loadBottomBannerAds() {

        // initializing request params
        RequestParams params = new RequestParams();
        params.put("banner_for","news");

        // capture response from server
        client.post(getActivity(), Constants.BASE_URL + "api/banner.php" , params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);

                //check if server responded with correct json
                if (result.equals("") || !result.startsWith("{")) {

                } else {
                    //parse json to get related objects or response values
                    responseObjAds = gson.fromJson(result, BeanBottomAds.class);

                    //check status of parsed response object
                    if (responseObjAds.getStatus().equals("1")) {

                        //get results from parsed object
                        responseArrayAds = responseObjAds.getResult();
                        // Ads that come while the screen is stopped are shown by onStart.
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
                            onItemsAdsLoadComplete();
                        }

                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The user may have left the screen before the answer came.
                if (!isAdded()){
                    return;
                }
                Toast.makeText(getActivity(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
            }

        });

    }

    private void onItemsAdsLoadComplete() {

        // With zero ads imgAds is left untouched.
        if (responseArrayAds.size()!=0){
            imgAds.setVisibility(View.VISIBLE);

            if (responseArrayAds.size()>1){
                try {

                    // Delay 0 and period 10000 ms: the first ad appears at once and the next one
                    // every 10 seconds.
                    timer = new Timer();
                    timer.scheduleAtFixedRate(new RemindTask(), 0, 10000);// 1000*10 = 10 Second

                    total_ads=responseArrayAds.size();
                    // Resetting to 1 makes each new rotation start from the first ad, including
                    // the one onStart rebuilds.
                    current_ads=1;

                }catch (Exception e){
                    // An exception here is printed, and the banner then does not rotate.
                    e.printStackTrace();
                }

            }else{
                // A single ad needs no timer, so its click handler and image are set only once.
                imgAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //update count
                        if (Constants.IS_INTERNET){
                            // The tap is counted through Constants.addBottomBannerCount with the
                            // ad's id, but only while IS_INTERNET is set.
                            Constants.addBottomBannerCount(getActivity(),responseArrayAds.get(0).getId());
                        }

                        String value=responseArrayAds.get(0).getLink();

                        // An empty link makes a tap only count, opening nothing.
                        if (!value.equals("")){
                            String url = "";
                            if (!value.startsWith("http:") && !value.startsWith("https:")) {
                                url = "http://" + value;
                            } else {
                                url = value;
                            }

                            Intent objIntent = new Intent(getActivity(), WebPage.class);
                            objIntent.putExtra("url", url);
                            startActivity(objIntent);
                        }
                    }
                });
                // Picasso loads the image asynchronously and puts no_ads in place if loading
                // fails.
                Picasso.with(getActivity()).load(responseArrayAds.get(0).getImage()).error(R.drawable.no_ads).into(imgAds);

            }

        }


    }


    protected void changeFragment(Fragment targetFragment) {
        // The child fragment manager keeps the tab fragments inside this fragment, so they go with
        // its view; an exception from the transaction is caught and the current tab stays.
        FragmentManager manager = getChildFragmentManager();

        try {
            manager.beginTransaction()
                    .replace(R.id.frame_news, targetFragment)
                    .commit();
        } catch (Exception e) {
        }

    }

    /**
     * Timer tasks run on the Timer's background thread, so the view work is posted to the UI
     * thread with runOnUiThread.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    //Update UI from here
                    final int i=current_ads-1;
                    imgAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //update count
                            if (Constants.IS_INTERNET){
                                Constants.addBottomBannerCount(getActivity(),responseArrayAds.get(i).getId());
                            }

                            String value=responseArrayAds.get(i).getLink();

                            if (!value.equals("")){
                                String url = "";
                                if (!value.startsWith("http:") && !value.startsWith("https:")) {
                                    url = "http://" + value;
                                } else {
                                    url = value;
                                }

                                Intent objIntent = new Intent(getActivity(), WebPage.class);
                                objIntent.putExtra("url", url);
                                startActivity(objIntent);
                            }
                        }
                    });
                    Picasso.with(getActivity()).load(responseArrayAds.get(i).getImage()).error(R.drawable.no_ads).into(imgAds);
                    System.out.println("Current Ads:"+current_ads+"/Total Ads:"+total_ads);

                    //increment ads value
                    if (current_ads<total_ads){
                        current_ads++;
                    }else {
                        current_ads=1;
                    }
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back shows the loaded ads again, and restarts the rotation that onStop cancelled.
        if (responseArrayAds.size()!=0){
            onItemsAdsLoadComplete();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // timer is null when fewer than two ads loaded. A cancelled Timer cannot be rescheduled,
        // so rotation resumes only when onItemsAdsLoadComplete creates a new one (at onStart).
        if (timer!=null){
            timer.cancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Banners that are still loading are not needed once the screen is gone.
        client.cancelRequests(getActivity(), true);
    }
}
