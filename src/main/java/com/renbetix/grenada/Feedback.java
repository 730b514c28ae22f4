/*
 * Lets the user send a feedback message to the server. A button tap trims the text and rejects it
 * if empty, then checks Constants.IS_INTERNET. It then posts the user id and the message to
 * api/feedback.php while a progress dialog is shown. A reply starting with "{" is parsed as
 * BeanSimple, its message is toasted, and the screen closes only when its status is "1".
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.parsing.Constants;

import org.apache.http.Header;

public class Feedback extends AppCompatActivity {

   // CONTEXT VARIABLE
   private SessionManager session;
   /**
    * One client is reused for every submission; its 60000 ms timeout is set in onCreate.
    */
   private AsyncHttpClient client;
   private Gson gson;
   /**
    * Holds the last parsed reply, replaced on each successful response that looks like JSON.
    */
   private BeanSimple responseObj;
   private ProgressDialog pd;

   // INITIALIZATION FOR TOOLBAR OBJECT
   private Toolbar toolbar;
   private TextView Title;

   // INITIALIZATION FOR OTHER OBJECT
   private EditText etFeedback;
   private Button btnFeedback;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_feedback);
      // The font is loaded from assets on each creation of the screen and is applied only to the
      // toolbar title.
      Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/AndesCondensedBook.otf");

      // INITIALIZE AND SET FOR TOOLBAR OBJECTS
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
      setSupportActionBar(toolbar);
      // Hides the built-in title so that only the custom toolbar_title view shows the heading.
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      Title.setText("FEEDBACK");
      Title.setTypeface(type);

      // INITIALIZE CONTEXT VARIABLE
      session = new SessionManager(Feedback.this);
      client = new AsyncHttpClient();
      client.setTimeout(60000);
      gson = new Gson();

      // INITIALIZE PROGRESS DIALOG
      pd = new ProgressDialog(Feedback.this);
      pd.setMessage("Loading..");
      // Back can cancel the dialog but a touch outside cannot; no cancel listener is set, so the
      // request keeps running and its callbacks still dismiss the dialog.
      pd.setCancelable(true);
      pd.setCanceledOnTouchOutside(false);

      etFeedback = (EditText) findViewById(R.id.etFeedback);
      btnFeedback = (Button) findViewById(R.id.btnFeedback);

      btnFeedback.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Whitespace-only input counts as empty, so "   " shows the prompt and sends nothing.
            if (TextUtils.isEmpty(etFeedback.getText().toString().trim())) {
               Toast.makeText(getApplicationContext(), "Please enter your message", Toast.LENGTH_SHORT).show();
               return;
            }

            // When the flag is false, nothing is posted and only a toast is shown.
            if (Constants.IS_INTERNET) {
               pd.show();
               RequestParams params = new RequestParams();
               params.put("userid", session.getUserId());
               // The same trimmed text that passed the check is sent, so "  hi  " goes out as
               // "hi".
               params.put("message", etFeedback.getText().toString().trim());

               client.post(Feedback.this, Constants.BASE_URL + "api/feedback.php", params, new AsyncHttpResponseHandler() {
                  @Override
                  public void onSuccess(int STATUS_CODE, Header[] headerS, byte[] responseBody) {
                     // Dismissed first, so the dialog closes on every success path, including the
                     // non-JSON one.
                     pd.dismiss();
                     String result = new String(responseBody);
                     // An empty body, or one not starting with "{" such as an HTML error page, is
                     // treated as a connection problem and never reaches Gson.
                     if (!result.equals("") && result.startsWith("{")) {
                        responseObj = gson.fromJson(result, BeanSimple.class);
                        Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();

                        // Status is compared as the string "1"; any other value keeps the screen
                        // and the typed text so the user can retry.
                        if (responseObj.getStatus().equals("1")) {
                           finish();
                        }
                     } else {
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                     }
                  }

                  @Override
                  public void onFailure(int STATUS_CODE, Header[] headerS, byte[] responseBody, Throwable error) {
                     pd.dismiss();
                     // The library calls this for non-2xx responses and for network errors alike;
                     // the typed message stays in the field.
                     Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                  }
               });
            } else {
               Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
         }
      });
   }
}
