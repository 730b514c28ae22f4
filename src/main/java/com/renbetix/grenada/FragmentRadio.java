/*
 * Shows a list of radio stations fetched from the server, a player bar that starts and stops the
 * music service for the chosen station, and a rotating banner ad. onCreateView builds the views,
 * registers a local receiver for the service's status broadcasts and posts the station and banner
 * requests. The station reply fills the list and, when a start command was passed in, selects the
 * station whose id matches. The play state lives in player_status: the play button, list taps and
 * updateUI change it, and onSaveInstanceState keeps it across recreation. Banner rotation runs on
 * a Timer started by onItemsAdsLoadComplete and cancelled in onStop.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterRadioStation;
import com.renbetix.grenada.model.BeanBottomAds;
import com.renbetix.grenada.model.BeanRadioStation;
import com.renbetix.grenada.parsing.Constants;
import com.renbetix.grenada.radio.Music_service;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class FragmentRadio extends Fragment{
	private ListView lvRadio;
	private ProgressDialog pd;
	private AsyncHttpClient client;
	private BeanRadioStation responseObj;
	/**
	 * The station last chosen, either by a list tap or by matching radio_id; it is sent as the
	 * "radio_details" extra with every start and stop request to Music_service.
	 */
	private BeanRadioStation.Result radio_details;
	private ArrayList<BeanRadioStation.Result> responseArray = new ArrayList<BeanRadioStation.Result>();
	private Gson gson;
	private LinearLayout layoutRadioPlayer;
	private TextView txtRawRadioName,txtRawRadioCity,connectingText;
	private ImageView imgRawRadio,imgRawRadioPlay;
	/**
	 * Holds one of the service status action strings and decides what the play button does.
	 * radio_id is the station id passed through newInstance.
	 */
	private String player_status="com.fmvida.action.STATUS_STOP",radio_id;
	private View viewRadio;
	private SearchView searchView;
	private AdapterRadioStation adapter;
	/**
	 * Non-null when the fragment was opened with a command, which makes it start out in the
	 * playing state.
	 */
	private String command=null;
	Animation reconnectBlink;
	AnimationDrawable frameAnimation;

	/**
	 * Packs the command and station id into the arguments bundle. onCreate reads them with no null
	 * check on getArguments, so the fragment has to be built through this method.
	 */
	public static final FragmentRadio newInstance(String comm, String id)
	{
		FragmentRadio f = new FragmentRadio();
		Bundle bundle = new Bundle(2);
		bundle.putString("command", comm);
		bundle.putString("radio_id", id);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radio_id=getArguments().getString("radio_id");
		command=getArguments().getString("command");
		
		// Any non-null command, whatever its text, counts as already playing, so the button starts
		// as a stop icon.
		if(command!=null)
			player_status="com.fmvida.action.STATUS_PLAYING";
		else
			player_status="com.fmvida.action.STATUS_STOP";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.fragment_radio, container, false);
		setHasOptionsMenu(true);
		client=new AsyncHttpClient();
		// Requests give up after 60000 ms, that is 60 seconds.
		client.setTimeout(60000);
		gson=new Gson();	
		pd=new ProgressDialog(getActivity());
		pd.setMessage("Loading..");
		lvRadio=(ListView)v.findViewById(R.id.lvRadio);
		viewRadio=v.findViewById(R.id.viewRadio);
		layoutRadioPlayer=(LinearLayout)v.findViewById(R.id.layoutRadioPlayer);
		txtRawRadioName=(TextView)v.findViewById(R.id.txtRawRadioName);
		txtRawRadioCity=(TextView)v.findViewById(R.id.txtRawRadioCity);
		imgRawRadio=(ImageView)v.findViewById(R.id.imgRawRadio);
		imgRawRadioPlay=(ImageView)v.findViewById(R.id.imgRawRadioPlay);
		connectingText=(TextView)v.findViewById(R.id.txtRawRadioConnecting);
		imgAds=(ImageView)v.findViewById(R.id.imgAds);

		// The station image holds a frame animation that is stopped here and started only when the
		// service reports that it is playing.
		reconnectBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.reconect_blink);
		imgRawRadio.setImageDrawable(getResources().getDrawable(R.drawable.anim_late));
		frameAnimation = (AnimationDrawable) imgRawRadio.getDrawable();
		frameAnimation.stop();


		// Register mMessageReceiver to receive player status Intents
		// with actions named "sendMessage".
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter("sendMessage"));
		// Picks the button icon from the state set in onCreate. A saved state, read a few lines
		// below, can still replace it.
		if(player_status.equals("com.fmvida.action.STATUS_PLAYING"))
			imgRawRadioPlay.setImageResource(R.drawable.ic_radio_stop);
		else
			imgRawRadioPlay.setImageResource(R.drawable.ic_radio_play);

		imgRawRadioPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("MyActivity","player_status = "+player_status);
				// A tap toggles between the two stable states. While connecting or stopping,
				// updateUI disables the button, so those states do not reach this branch through a
				// tap.
				if(player_status.equals("com.fmvida.action.STATUS_PLAYING")) {
					player_status="com.fmvida.action.STATUS_STOP";
					getActivity().startService(new Intent(getActivity(), Music_service.class).setAction("com.fmvida.action.ACTION_STOP").putExtra("radio_details", radio_details));
					imgRawRadioPlay.setImageResource(R.drawable.ic_radio_play);
				} else if(player_status.equals("com.fmvida.action.STATUS_STOP")){
					getActivity().startService(new Intent(getActivity(), Music_service.class).setAction("com.fmvida.action.ACTION_START").putExtra("radio_details", radio_details));
					imgRawRadioPlay.setImageResource(R.drawable.ic_radio_stop);
					player_status="com.fmvida.action.STATUS_PLAYING";
				} else {
					Log.i("MyActivity","else entered the "+player_status);
				}
				Log.i("MyActivity","player_status1 = "+player_status);
			}
		});
        // After recreation the saved status wins. A saved connecting state is treated as playing,
        // so the button shows stop until the service reports otherwise.
        if(savedInstanceState!=null){
            Log.i("MyActivity","Activity On Saveed ");
            player_status=savedInstanceState.getString("player_status");
            if(player_status.equals("com.fmvida.action.STATUS_PLAYING")||player_status.equals("com.fmvida.action.STATUS_CONNECTING")){
                player_status="com.fmvida.action.STATUS_PLAYING";
                imgRawRadioPlay.setImageResource(R.drawable.ic_radio_stop);
            }
        }
		if(Constants.IS_INTERNET){
			pd.show();
			RequestParams params=new RequestParams();
			client.post(getActivity(),Constants.BASE_URL + "api/radiostations.php",params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// the user may have left the screen before the answer came
					if(!isAdded())
						return;
					String response=new String(responseBody);
					// An empty body, or one that does not start with "{", is treated as a
					// connection problem rather than parsed.
					if (!response.equals("") && response.startsWith("{")) {
						responseObj=gson.fromJson(response, BeanRadioStation.class);
						if(responseObj.getStatus().equals("1")){
							responseArray=responseObj.getResult();
							// The adapter is only built while the fragment is visible; a reply
							// that lands while it is hidden leaves the list empty.
							if(isVisible())
							{
								adapter=new AdapterRadioStation(getActivity(), R.layout.raw_radio, responseArray);
								lvRadio.setAdapter(adapter);
								if(command!=null){
									player_status = "com.fmvida.action.STATUS_PLAYING";
									// The loop does not stop at the first match, so if two
									// stations share the id the last one fills the player bar.
									for(int i=0;i<responseArray.size();i++){
										if(responseArray.get(i).getId().equals(radio_id))
										{
											layoutRadioPlayer.setVisibility(View.VISIBLE);
											viewRadio.setVisibility(View.VISIBLE);
											layoutRadioPlayer.setVisibility(View.VISIBLE);
											radio_details=responseArray.get(i);
											txtRawRadioName.setText(responseArray.get(i).getName());
											txtRawRadioCity.setText(responseArray.get(i).getCity());
										}
									}
								} else
									player_status="com.fmvida.action.STATUS_STOP";
							}
						}
						else Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
					}else Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
					// The dialog closes after any parsed or unparsed reply. The banner request
					// below also dismisses it, so whichever reply comes first closes it.
					pd.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if(!isAdded())
						return;
					pd.dismiss();
					Toast.makeText(getActivity(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
				}
			});

			loadBottomBannerAds();

			// A tap starts the service on the tapped station straight away and marks the state as
			// playing before the service confirms it; the service's later broadcasts then adjust
			// the UI.
			lvRadio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					viewRadio.setVisibility(View.VISIBLE);
					layoutRadioPlayer.setVisibility(View.VISIBLE);
					txtRawRadioName.setText(responseArray.get(position).getName());
					txtRawRadioCity.setText(responseArray.get(position).getCity());
					radio_details=responseArray.get(position);
					getActivity().startService(new Intent(getActivity(), Music_service.class).setAction("com.fmvida.action.ACTION_START").putExtra("radio_details", radio_details));
					imgRawRadioPlay.setImageResource(R.drawable.ic_radio_stop);
					player_status="com.fmvida.action.STATUS_PLAYING";
					if(Constants.IS_INTERNET){
						RequestParams params=new RequestParams();
						// Reports the play to the server by station id. The reply is only printed
						// and a failure is ignored, so playback does not depend on it.
						params.put("radio_id",responseArray.get(position).getId());
						client.post(getActivity(),Constants.BASE_URL + "api/add_radio_count.php",params, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String response=new String(responseBody);
								System.out.println("response ads click:"+response);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

							}
						});
					}


				}
			});
		} else Toast.makeText(getActivity(), "No Internet Connection",Toast.LENGTH_SHORT).show();
		return v;
	}







	/**
	 * Requests the banner list with banner_for set to "news". A successful list is stored in
	 * responseArrayAds and shown at once only if the fragment is at least started; otherwise
	 * onStart shows it.
	 */
	private void loadBottomBannerAds() {
		RequestParams params= new RequestParams();
		params.put("banner_for","news");
		client.post(getActivity(), Constants.BASE_URL + "api/banner.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// the user may have left the screen before the answer came
				if(!isAdded())
					return;
				String response=new String(responseBody);
				if (!response.equals("") && response.startsWith("{")) {
					// A reply that is not JSON is dropped without a message, unlike the station
					// request.
					responseObjAds=gson.fromJson(response, BeanBottomAds.class);
					if(responseObjAds.getStatus().equals("1")){
						responseArrayAds=responseObjAds.getResult();
						// ads that come while the screen is stopped are shown by onStart
						if(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
							onItemsAdsLoadComplete();
					}
					else Toast.makeText(getActivity(),responseObjAds.getMessage(), Toast.LENGTH_SHORT).show();
				}
				pd.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if(!isAdded())
					return;
				pd.dismiss();
				Toast.makeText(getActivity(), "Something went wrong, Try again later.",Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void onItemsAdsLoadComplete() {
		// With no ads the image view keeps its layout visibility. With two or more, a timer
		// rotates them; with exactly one, it is shown once with a fixed click handler.
		if(responseArrayAds.size()!=0){
			imgAds.setVisibility(View.VISIBLE);
			if(responseArrayAds.size()>1){
				try{
					int delay = 0;
					// The first ad is shown at once and then a new one every 10000 ms, that is
					// every 10 seconds.
					int period = 10000;
					// A cancelled java.util.Timer cannot be scheduled again, so a new one is made
					// each time, which lets onStart restart rotation after onStop.
					timer = new Timer();
					timer.scheduleAtFixedRate(new RemindTask(), delay, period);
					total_ads=responseArrayAds.size();
					// current_ads counts from 1, and RemindTask subtracts one to get the list
					// index.
					current_ads=1;
				} catch (Exception e){
					e.printStackTrace();
				}
			} else {
				imgAds.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(Constants.IS_INTERNET){
							// The click is counted on the server only when the connection flag is
							// set, but the page still opens without it.
							Constants.addBottomBannerCount(getActivity(),responseArrayAds.get(0).getId());
						}

						String url=responseArrayAds.get(0).getLink();
						if(!url.equals("")){
							if (!url.startsWith("http:")&&!url.startsWith("https:")){
								url= "http://" + url;
							}
							Intent intent=new Intent(getActivity(), WebPage.class);
							intent.putExtra("url",url);
							startActivity(intent);
						}
					}
				});

				Picasso.with(getActivity())
						.load(responseArrayAds.get(0).getImage())
						.error(R.drawable.no_ads)
						.into(imgAds);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// registered in onCreateView
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so that onCreateView can restore the button state after the fragment is recreated.
		outState.putString("player_status", player_status);
		Log.i("MyActivity","saveInstanceState ");
		super.onSaveInstanceState(outState);
	}

	// Handles the player status Intents sent by the music service
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Turns the service's status text into a small code and hands the matching status on
			// to updateUI. An unknown text leaves the code at -1, which matches no case, so
			// nothing happens.
			String response_comm=intent.getStringExtra("command");
			int comm=-1;
			switch (response_comm){
				case "com.fmvida.action.STATUS_PLAYING":
					comm=2;
					break;
				case "com.fmvida.action.STATUS_STOP":
					comm=3;
					break;
				case "com.fmvida.action.STATUS_STOPPING":
					comm=1;
					break;
				case "com.fmvida.action.STATUS_CONNECTING":
					comm=0;
					break;
			}
			switch (comm){
				case 2:
					updateUI("com.fmvida.action.STATUS_PLAYING");
					Log.i("MyActivity","STATUS_PLAYING ");
					break;
				case 3:
					updateUI("com.fmvida.action.STATUS_STOP");
					Log.i("MyActivity","STATUS_STOP ");
					break;
				case 0:
					updateUI("com.fmvida.action.STATUS_CONNECTING");
					Log.i("MyActivity","STATUS_CONNECTING ");
					break;
				case 1:
					updateUI("com.fmvida.action.STATUS_STOPPING");
					Log.i("MyActivity","STATUS_STOPPING ");
					break;
			}
		}
	};

	//Handle Player state
	private void updateUI(String status){
		// Maps the status to a code and sets the connecting text, button and station animation to
		// match; an unknown status changes nothing.
		int playerStatus=-1;
		switch (status){
			case "com.fmvida.action.STATUS_PLAYING":
				playerStatus=2;
				break;
			case "com.fmvida.action.STATUS_STOP":
				playerStatus=4;
				break;
			case "com.fmvida.action.STATUS_STOPPING":
				playerStatus=1;
				break;
			case "com.fmvida.action.STATUS_CONNECTING":
				playerStatus=0;
				break;
			case "com.fmvida.action.SATUS_LOST_STREAM":
				playerStatus=3;
				break;
		}

		switch (playerStatus){
			case 0: Log.i("MyActivity","UPDATE UI CONNECTING ");
				// Connecting shows the blinking text and disables the button. setAlpha(64) on the
				// 0 to 255 scale leaves it at about a quarter opacity.
				connectingText.setVisibility(View.VISIBLE);
				connectingText.startAnimation(reconnectBlink);
				imgRawRadioPlay.setEnabled(false);
				imgRawRadioPlay.setAlpha(64);
				break;
			case 1: Log.i("MyActivity","UPDATE UI STOPPINg ");
				// Stopping hides the text, keeps the button disabled and resets the animation to
				// its first frame.
				connectingText.setVisibility(View.GONE);
				imgRawRadioPlay.setEnabled(false);
				imgRawRadioPlay.setAlpha(64);
				frameAnimation.stop();
				frameAnimation.selectDrawable(0);
				break;
			case 2: Log.i("MyActivity","UPDATE UI PLAYING ");
				// Playing clears the blink, re-enables the button at full opacity and runs the
				// station animation. The button icon is left as the tap or list click set it.
				connectingText.clearAnimation();
				connectingText.setVisibility(View.GONE);
				imgRawRadioPlay.setEnabled(true);
				imgRawRadioPlay.setAlpha(255);
				frameAnimation.start();
				break;
			case 3: Log.i("MyActivity","UPDATE UI LOST STREAM ");
				// A lost stream keeps the blinking text but sets the state to stop, so the next
				// tap sends a start request again.
				connectingText.setVisibility(View.VISIBLE);
				connectingText.startAnimation(reconnectBlink);
				player_status="com.fmvida.action.STATUS_STOP";
				frameAnimation.stop();
				frameAnimation.selectDrawable(0);
				break;
			case 4: Log.i("MyActivity","UPDATE UI STOP ");
				connectingText.clearAnimation();
				connectingText.setVisibility(View.GONE);
				// A stop sets the state and icon back to play, whatever the local state was, so a
				// stop that comes from the service itself also resets the button.
				player_status="com.fmvida.action.STATUS_STOP";
				imgRawRadioPlay.setImageResource(R.drawable.ic_radio_play);
				imgRawRadioPlay.setEnabled(true);
				imgRawRadioPlay.setAlpha(255);
				frameAnimation.stop();
				frameAnimation.selectDrawable(0);
				break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu comes from the activity's inflater rather than the one passed in, and the
		// search view is taken from its action_search item.
		getActivity().getMenuInflater().inflate(R.menu.places_list, menu);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setQueryHint("Search Here");
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// the adapter exists only once the stations have loaded
				if(adapter!=null)
					adapter.filter(query);
				searchView.clearFocus();
				// Returning false lets SearchView also run its default submit action, which uses
				// the searchable info set above.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if(adapter!=null)
					adapter.filter(newText);
				return false;
			}
		});
	}



	ImageView imgAds;
	/**
	 * Filled by loadBottomBannerAds and read by onItemsAdsLoadComplete, onStart and RemindTask.
	 */
	private ArrayList<BeanBottomAds.Result> responseArrayAds=new ArrayList<>();
	private BeanBottomAds responseObjAds;
	/**
	 * total_ads is the list size when rotation starts, and current_ads is the 1-based number of
	 * the ad shown next.
	 */
	Timer timer;
	int total_ads=0;
	int current_ads=1;
	@Override
	public void onStart() {
		super.onStart();
		// coming back shows the loaded ads again and restarts the rotation that onStop cancelled
		if(responseArrayAds.size()!=0)
			onItemsAdsLoadComplete();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(timer!=null)
			timer.cancel();
	}

	class RemindTask extends TimerTask {
		@Override
		public void run() {
			// Timer tasks run on a background thread, so the image and click handler are changed
			// on the UI thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// The index is captured for this tick so the click handler opens the ad that
					// is currently on screen, even after current_ads moves on.
					final int position=current_ads-1;
					imgAds.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(Constants.IS_INTERNET){
								Constants.addBottomBannerCount(getActivity(),responseArrayAds.get(position).getId());
							}

							String url=responseArrayAds.get(position).getLink();
							if(!url.equals("")){
								if (!url.startsWith("http:")&&!url.startsWith("https:")){
									url= "http://" + url;
								}
								Intent intent=new Intent(getActivity(), WebPage.class);
								intent.putExtra("url",url);
								startActivity(intent);
							}
						}
					});
					Picasso.with(getActivity())
							.load(responseArrayAds.get(position).getImage())
							.error(R.drawable.no_ads)
							.into(imgAds);

					System.out.println("Current Ads:"+current_ads+"/Total Ads:"+total_ads);

					// Wraps back to the first ad after the last. With 3 ads the indexes shown go
					// 0, 1, 2, 0 and so on.
					if(current_ads<total_ads)
						current_ads=current_ads+1;
					else current_ads=1;
				}
			});

		}
	}
}
