/*
 * Lets a logged-in user give one business, passed as "business_details", a star rating and an
 * optional review text. The submit button refuses a zero rating. submitRating then posts the user
 * id from SessionManager, the business id, the whole-number rating and the review to
 * api/rate_business.php. Any JSON answer's message is shown as a toast. Only status "1" sets
 * RESULT_OK and closes the screen, so the caller can tell that the rating was saved.
 */
package com.renbetix.grenada.business;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.R;
import com.renbetix.grenada.SessionManager;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.Constants;

import org.apache.http.Header;

/**
 * A logged-in user rates one business (1-5 stars) with an optional review.
 */
public class PlaceRate extends AppCompatActivity
{
    private Toolbar toolbar;
    private TextView Title;
    private TextView txtPlaceRateName;
    private RatingBar ratingPlaceRate;
    private EditText etPlaceRateReview;
    private Button btnPlaceRate;
    private SessionManager session;
    private AsyncHttpClient client;
    private Gson gson;
    private ProgressDialog pd;
    /**
     * Holds the most recent parsed answer from the rating request.
     */
    private BeanSimple responseObj;
    /**
     * Gives both the name shown and the business_id that is posted.
     */
    private BeanBusiness.Product business_details;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_rate);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setText("RATE BUSINESS");
        Title.setTypeface(type);

        session = new SessionManager(getApplicationContext());
        client = new AsyncHttpClient();
        client.setTimeout(60000);
        gson = new Gson();
        pd = new ProgressDialog(this);
        pd.setMessage("Loading..");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);

        business_details = (BeanBusiness.Product) getIntent().getSerializableExtra("business_details");

        txtPlaceRateName = (TextView) findViewById(R.id.txtPlaceRateName);
        ratingPlaceRate = (RatingBar) findViewById(R.id.ratingPlaceRate);
        etPlaceRateReview = (EditText) findViewById(R.id.etPlaceRateReview);
        btnPlaceRate = (Button) findViewById(R.id.btnPlaceRate);

        txtPlaceRateName.setText(business_details.getName());

        btnPlaceRate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A rating of 0 means no star was picked, so nothing is sent.
                if (ratingPlaceRate.getRating() == 0)
                {
                    Toast.makeText(getApplicationContext(), "Please select a rating", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    submitRating();
                }
            }
        });
    }

    private void submitRating()
    {
        if (Constants.IS_INTERNET)
        {
            pd.show();
            RequestParams params = new RequestParams();
            // The user id comes from the stored session, which a previous login filled.
            params.put("userid", session.getUserId());
            params.put("business_id", business_details.getId());
            // The cast drops any fraction, so a rating of 4.5 is sent as "4".
            params.put("rating", String.valueOf((int) ratingPlaceRate.getRating()));
            // The review is sent untrimmed and may be empty.
            params.put("review", etPlaceRateReview.getText().toString());
            client.post(this, Constants.BASE_URL + "api/rate_business.php", params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] body)
                {
                    pd.dismiss();
                    String response = new String(body);
                    // An empty or non-JSON body is reported as a connection problem, and the
                    // screen stays open for a retry.
                    if (response.equals("") || !response.startsWith("{"))
                    {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        responseObj = gson.fromJson(response, BeanSimple.class);
                        // The server's message is shown whatever the status, so failures explain
                        // themselves.
                        Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                        if (responseObj.getStatus().equals("1"))
                        {
                            // RESULT_OK is set only here; leaving by back or up gives the caller
                            // the default cancelled result.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error)
                {
                    pd.dismiss();
                    // Runs on a non-2xx answer, a network error or a timeout; the form keeps its
                    // input.
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }
}
