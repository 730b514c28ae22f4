/*
 * Works in two modes from one class. Given an album through newInstance, it shows that album's
 * images from the argument, makes no network call, and opens ImagePreview on a tap. Without an
 * album, it posts to api/gallery.php and shows the albums; a tap replaces frame_container with a
 * new FragmentGallery for that album and adds it to the back stack. The ADD item passes the
 * current album, or all loaded albums, to AddGallery when the user is logged in, and otherwise
 * offers the login screen.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.adapter.AdapterGalleryCategory;
import com.renbetix.grenada.adapter.AdapterGalleryImages;
import com.renbetix.grenada.model.BeanGallery;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Gallery: without an "album" argument the albums from the server, with one the pictures of that
 * album. ADD opens AddGallery for logged-in users.
 */
public class FragmentGallery extends Fragment {

    private GridView gridGallery;
    private ProgressDialog pd;
    private AsyncHttpClient client;
    private Gson gson;
    /**
     * Read only when ADD is tapped, to choose between AddGallery and the login prompt.
     */
    private SessionManager session;
    private BeanGallery responseObj;
    /**
     * Album list from the server; it stays empty in album mode and until the reply arrives, so ADD
     * then sends an empty list.
     */
    private ArrayList<BeanGallery.Result> responseArray = new ArrayList<>();
    /**
     * Images of the open album, taken from its Result.
     */
    private ArrayList<BeanGallery.Image> listImages = new ArrayList<>();
    /**
     * A non-null value selects album mode; it is set only from the "album" argument.
     */
    private BeanGallery.Result album;
    private AdapterGalleryCategory adapterAlbums;
    private AdapterGalleryImages adapterImages;

    /**
     * The album goes into the bundle with putSerializable, so BeanGallery.Result and the images it
     * holds must be Serializable.
     */
    public static FragmentGallery newInstance(BeanGallery.Result album) {
        FragmentGallery fragment = new FragmentGallery();
        Bundle args = new Bundle();
        args.putSerializable("album", album);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        setHasOptionsMenu(true);

        session = new SessionManager(getActivity());
        gridGallery = (GridView) rootView.findViewById(R.id.gridGallery);

        // A fragment built with the no-argument constructor has no bundle and runs in album-list
        // mode.
        if (getArguments() != null) {
            album = (BeanGallery.Result) getArguments().getSerializable("album");
        }

        // In this mode the client, Gson and dialog are never created, so loadAlbums must not be
        // called here.
        if (album != null) {
            // one album: its pictures
            listImages = album.getImages();
            // An album with no images still gets an adapter, so the grid shows nothing.
            if (listImages.size() == 0) {
                Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_SHORT).show();
            }
            adapterImages = new AdapterGalleryImages(getActivity(), R.layout.raw_gallery_images, listImages);
            gridGallery.setAdapter(adapterImages);
            gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(getActivity(), ImagePreview.class);
                    // Only the image URL and name are passed on, not the whole image entry.
                    intent.putExtra("img_url", listImages.get(position).getImage());
                    intent.putExtra("title", listImages.get(position).getName());
                    startActivity(intent);
                }
            });
        } else {
            // Created before loadAlbums because it uses the client, Gson and dialog.
            client = new AsyncHttpClient();
            client.setTimeout(60000);
            gson = new Gson();
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading..");
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);

            loadAlbums();

            gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // The tapped Result becomes the next fragment's argument, so the album view
                    // uses data this list already loaded.
                    Fragment fragment = FragmentGallery.newInstance(responseArray.get(position));
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    // Any exception from the transaction is caught and ignored (commit throws, for
                    // example, after the activity has saved its state), so such a tap leaves this
                    // screen unchanged.
                    try {
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_container, fragment);
                        // Put on the back stack under "home", so Back returns to the album grid.
                        fragmentTransaction.addToBackStack("home").commit();
                    } catch (Exception e) {

                    }
                }
            });
        }
        return rootView;
    }

    private void loadAlbums() {
        if (Constants.IS_INTERNET) {
            pd.show();
            RequestParams params = new RequestParams();
            client.post(getActivity(), Constants.BASE_URL + "api/gallery.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                    String response = new String(body);
                    // Only a non-empty body that starts with "{" is parsed; anything else gets the
                    // connection toast.
                    if (!response.equals("") && response.startsWith("{")) {
                        responseObj = gson.fromJson(response, BeanGallery.class);
                        if (responseObj.getStatus().equals("1")) {
                            responseArray = responseObj.getResult();
                            if (responseArray.size() == 0) {
                                Toast.makeText(getActivity(), "No Items to display", Toast.LENGTH_SHORT).show();
                            }
                            // A late reply after the user leaves still updates responseArray but
                            // attaches no adapter.
                            if (isVisible()) {
                                // Album tiles use the raw_places_category row layout.
                                adapterAlbums = new AdapterGalleryCategory(getActivity(), R.layout.raw_places_category, responseArray);
                                gridGallery.setAdapter(adapterAlbums);
                            }
                        } else {
                            Toast.makeText(getActivity(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after every onSuccess branch.
                    pd.dismiss();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                    pd.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Added in code rather than from a menu resource; SHOW_AS_ACTION_ALWAYS keeps it in the
        // toolbar instead of the overflow menu.
        MenuItem item = menu.add("ADD");
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (session.isLoggedin()) {
                    // in an album, that album is the one to add to
                    ArrayList<BeanGallery.Result> category_list = new ArrayList<>();
                    // For example, inside an album the list holds just that album; on the album
                    // grid with 5 loaded albums it holds all 5.
                    if (album != null) {
                        category_list.add(album);
                    } else {
                        category_list.addAll(responseArray);
                    }
                    Intent intent = new Intent(getActivity(), AddGallery.class);
                    // Sent as an ArrayList extra, which relies on its entries being Serializable.
                    intent.putExtra("category_list", category_list);
                    startActivity(intent);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Message");
                    builder.setMessage("Please login to continue");
                    builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the prompt before leaving for the login screen.
                            dialog.cancel();
                            Intent intent = new Intent(getActivity(), LoginOrRegister.class);
                            // The "inside_login" value is passed to LoginOrRegister, which decides
                            // what it changes.
                            intent.putExtra("login_type", "inside_login");
                            startActivity(intent);
                        }
                    });
                    // A null listener makes Cancel simply close the dialog.
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
                // Returns true in both branches to mark the click as handled.
                return true;
            }
        });
    }
}
