/*
 * Shows a banner slideshow and a grid of business categories loaded from the server, lets the user
 * narrow the grid through the options-menu search, and opens a category's subcategory screen on
 * tap. onCreateView builds the shared HTTP client, Gson instance and progress dialog, then starts
 * the banner and category requests; both share the one dialog, and each dismisses it when its
 * response arrives. A handled banner response also starts another category request, so categories
 * can load twice. Each request runs only while Constants.IS_INTERNET is set, and search acts only
 * once the category adapter exists.
 */
package com.renbetix.grenada.business;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.R;
import com.renbetix.grenada.SessionManager;
import com.renbetix.grenada.WebPage;
import com.renbetix.grenada.adapter.AdapterPlacesCategory;
import com.renbetix.grenada.custom.MyGridView;
import com.renbetix.grenada.model.BeanBanner;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

public class FragmentPlaces extends Fragment{
	
	/**
	 * Supplies the user id sent with the category request.
	 */
	private SessionManager session;
	private SliderLayout mPlacesSlider;
	private SearchView searchView;
	private ImageView imgPlacesNoItems;
	private MyGridView gridPlaces;
	/**
	 * One dialog shared by both requests; the first response to arrive dismisses it even if the
	 * other request is still pending.
	 */
	private ProgressDialog pd;
	private AsyncHttpClient client;
	private Gson gson;
	private BeanBanner responseObjBanner;
	private ArrayList<BeanBanner.Result> responseArrayBanner;
	/**
	 * Parsed body of the most recent banner-click count call.
	 */
	private BeanSimple responseObjAdsClick;
	private BeanBusiness responseObj;
	/**
	 * The same list object handed to the category adapter, so the grid click reads it by the
	 * position the grid reports.
	 */
	private ArrayList<BeanBusiness.Result> responseArray;
	private AdapterPlacesCategory adapterPlacesCategory;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_places,container,false);
		
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		
		session = new SessionManager(getActivity());
		client=new AsyncHttpClient();
		// 60000 ms, a 60-second timeout for every request made with this client.
		client.setTimeout(60000);
		gson=new Gson();
		pd = new ProgressDialog(getActivity());
		pd.setMessage("Loading..");
		// The back key can cancel the dialog, but touches outside it cannot.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);

		mPlacesSlider = (SliderLayout)rootView.findViewById(R.id.sliderPlaces);
		gridPlaces=(MyGridView)rootView.findViewById(R.id.gridPlaces);
		imgPlacesNoItems=(ImageView)rootView.findViewById(R.id.imgPlacesNoItems);
		
		// Both requests start at once; the banner handler triggers a further category load when
		// its response is handled.
		LoadSlider();
		LoadBusinessCategory();
		
		gridPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		      @Override
		      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		    	 // Passes the tapped category's name, sliders and subcategories as extras;
		    	 // responseArray is assigned before the adapter is set, so any tap finds it
		    	 // filled.
		    	 Intent intent=new Intent(getActivity(), PlacesSubCategory.class);
		    	 intent.putExtra("category_name", responseArray.get(position).getName());
		    	 intent.putExtra("slider", responseArray.get(position).getSliders());
		    	 intent.putExtra("subcategorylist", responseArray.get(position).getSubcategories());
		    	 startActivity(intent);
		      }
		 });
		return rootView;
	}
	/**
	 * Posts the session user id to api/business.php; on status "1" binds a new adapter to the grid
	 * if the fragment is still visible, on any other status toasts the server's message.
	 */
	private void LoadBusinessCategory() {
		if(Constants.IS_INTERNET){
			pd.show();
			RequestParams params = new RequestParams();
			params.put("userid", session.getUserId());
			client.post(getActivity(),Constants.BASE_URL + "api/business.php",params, new AsyncHttpResponseHandler() {
				// Runs for any HTTP success code, so the body itself still has to be checked.
				@Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String response = new String(arg2);
                    // Only a non-empty body starting with "{" is parsed; anything else is reported
                    // as a connection problem.
                    if(!response.equals("") && response.startsWith("{")){
                    	responseObj=gson.fromJson(response,BeanBusiness.class);
                    	if(responseObj.getStatus().equals("1")){
                    		responseArray=responseObj.getResult();
                    		// Skipped when the fragment is no longer visible, so no views are
                    		// touched after it leaves the screen; the data is still kept in
                    		// responseArray.
                    		if(isVisible()){
                    			adapterPlacesCategory=new AdapterPlacesCategory(getActivity(), R.layout.raw_places_category, responseArray);
                    			adapterPlacesCategory.filter("");
                                gridPlaces.setAdapter(adapterPlacesCategory);
                    		}
                    	}else{
                    		Toast.makeText(getActivity(),responseObj.getMessage(), Toast.LENGTH_SHORT).show();	
                    	}
                    }else{
                    	Toast.makeText(getActivity(),"Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    pd.dismiss();
                    }   
                // On failure the dialog is dismissed and a generic message shown, with no retry.
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
                	pd.dismiss();
                    Toast.makeText(getActivity(),"Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                	}
			});
		}else{
			Toast.makeText(getActivity(),"No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Posts to api/busbanner.php and builds one slide per banner, hiding the slider when the list
	 * is empty. After any received response it dismisses the dialog and loads the categories; on
	 * failure it only dismisses and toasts.
	 */
	private void LoadSlider() {
		if(Constants.IS_INTERNET){
			pd.show();
			RequestParams params = new RequestParams();
			client.post(getActivity(),Constants.BASE_URL + "api/busbanner.php",params, new AsyncHttpResponseHandler() {
				@Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String response = new String(arg2);
                    if(!response.equals("") && response.startsWith("{")){
                    	responseObjBanner=gson.fromJson(response,BeanBanner.class);
                    	if(responseObjBanner.getStatus().equals("1")){
                    		responseArrayBanner=responseObjBanner.getResult();
                    		if(responseArrayBanner.size()==0){
                    			mPlacesSlider.setVisibility(View.GONE);
                    		}else{
                        		if(isVisible()){
                        			for (int i = 0; i < responseArrayBanner.size(); i++) {
                        				DefaultSliderView sliderView = new DefaultSliderView(getActivity());
                            			// A final copy of the index for the click listener, which
                            			// runs long after the loop variable has moved on.
                            			final int position=i;
                                		// one slide per banner; a click counts it and opens its link
                        				sliderView
                                                .image(responseArrayBanner.get(i).getImage())
                                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                							@Override
                							public void onSliderClick(BaseSliderView sliderView) {
                								// The count request does not block the click: its
                								// success only parses the body, and opening the link
                								// below neither waits for it nor depends on it.
                								if (Constants.IS_INTERNET) {
													RequestParams params = new RequestParams();
													params.put("banner_id", responseArrayBanner.get(position).getId());
													
													client.post(getActivity(),Constants.BASE_URL + "api/add_banner_count.php",params,new AsyncHttpResponseHandler() {
														@Override
														public void onSuccess(int arg0,
																Header[] arg1,byte[] arg2) {
															String response = new String(arg2);
															System.out.println("response ads click:"+ response);
															if (!response.equals("") && response.startsWith("{")) {
																responseObjAdsClick = gson.fromJson(response, BeanSimple.class);
															}
														}

														// A failed count request only shows a toast; the
														// link still opens.
														@Override
														public void onFailure(
																int arg0,
																Header[] arg1,
																byte[] arg2,
																Throwable arg3) {
															Toast.makeText(getActivity(),"Something went wrong, Try again later.",Toast.LENGTH_SHORT).show();
														}
													});
												}
												String url=responseArrayBanner.get(position).getLink();
                            					if(!url.equals("")){
                            						if(!url.startsWith("http:") && !url.startsWith("https:")){
                    			            			url="http://"+url;
                    			            		}
                    								Intent intent=new Intent(getActivity(), WebPage.class);
                    								intent.putExtra("url",url );
                    								startActivity(intent);
                    							}
											}
										});
                        				// The bundle carries the banner name under the key "extra"
                        				// with the slide.
                        				sliderView.bundle(new Bundle());
                        				sliderView.getBundle()
                                        .putString("extra", responseArrayBanner.get(i).getName());
                        				mPlacesSlider.addSlider(sliderView);
                        				// These settings are reapplied for every banner with the
                        				// same values each time; slides advance every 4000 ms.
                        				mPlacesSlider.setPresetTransformer(SliderLayout.Transformer.Default);
                        				mPlacesSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        				mPlacesSlider.setCustomAnimation(new DescriptionAnimation());
                        				mPlacesSlider.setDuration(4000);
                            			DisplayMetrics metrics = new DisplayMetrics();
                            			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            			int height = metrics.heightPixels;
                            			// The slider takes a third of the screen height in pixels,
                            			// e.g. 1920 gives 640; integer division drops any
                            			// remainder.
                            			mPlacesSlider.getLayoutParams().height=height/3;
                        			}
                        		}
                    		}
                    	}else{
                    		Toast.makeText(getActivity(),responseObjBanner.getMessage(), Toast.LENGTH_SHORT).show();	
                    	}
                    }else{
                    	Toast.makeText(getActivity(),"Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    pd.dismiss();
                    // Runs after every received banner response, including error statuses, in
                    // addition to the call made in onCreateView.
                    LoadBusinessCategory();
                    }   
                // A failed banner request does not trigger the extra category load.
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
                	pd.dismiss();
                    Toast.makeText(getActivity(),"Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                	}
			});
		}else{
			Toast.makeText(getActivity(),"No Internet Connection", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflates through the activity's menu inflater rather than the one passed in.
		getActivity().getMenuInflater().inflate(R.menu.places_list, menu);

		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		// Ties the SearchView to the hosting activity's searchable configuration.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setQueryHint("Search Here");

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// the adapter exists only once the categories have loaded
				if (adapterPlacesCategory != null) {
					adapterPlacesCategory.filter(query);
				}
				// Drops focus from the search field once a query is submitted.
				searchView.clearFocus();
				// Returning false leaves the SearchView's default submit handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (adapterPlacesCategory != null) {
					// Filters on every keystroke, not only on submit.
					adapterPlacesCategory.filter(newText);
				}
				return false;
			}
		});
	}
}
