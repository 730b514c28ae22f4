/*
 * Lets the signed-in user change their password. A button click checks the three fields in order.
 * Only when they pass and Constants.IS_INTERNET is set does it post the session's user id with the
 * old and new passwords to BASE_URL + "api/change_pswd.php". The reply is parsed with Gson into
 * BeanUser: status "1" shows the server message and closes the screen, and any other status shows
 * the message and leaves the form open. The progress dialog is shown just before the post and
 * dismissed in both callbacks.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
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
import com.renbetix.grenada.model.BeanUser;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

public class ChangePassword extends AppCompatActivity {

   // CONTEXT VARIABLE
   private SessionManager session;
   /**
    * One client serves every click; onCreate sets its timeout to 60000 ms, one minute.
    */
   private AsyncHttpClient client;
   private Gson gson;
   /**
    * Holds the most recently parsed reply and is replaced on each request.
    */
   private BeanUser responseObj;
   private ArrayList<BeanUser.Response> responseArray;
   private ProgressDialog pd;

   // INITIALIZATION FOR TOOLBAR OBJECT
   private Toolbar toolbar;
   private TextView Title;

   // INITIALIZATION FOR OTHER OBJECT
   private EditText etChangePasswordOld, etChangePasswordNew, etChangePasswordCNew;
   private Button btnChangePassword;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_change_password);
      Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/AndesCondensedBook.otf");

      // INITIALIZE AND SET FOR TOOLBAR OBJECTS
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      Title.setText("CHANGE PASSWORD");
      Title.setTypeface(type);

      // INITIALIZE CONTEXT VARIABLE
      session = new SessionManager(ChangePassword.this);
      client = new AsyncHttpClient();
      client.setTimeout(60000);
      gson = new Gson();

      // INITIALIZE PROGRESS DIALOG
      pd = new ProgressDialog(ChangePassword.this);
      pd.setMessage("Loading..");
      // Back can close the dialog, but a touch outside it cannot.
      pd.setCancelable(true);
      pd.setCanceledOnTouchOutside(false);

      // FIND VIEW BY ID FOR ALL THE OBJECTS
      etChangePasswordOld = (EditText) findViewById(R.id.etChangePasswordOld);
      etChangePasswordNew = (EditText) findViewById(R.id.etChangePasswordNew);
      etChangePasswordCNew = (EditText) findViewById(R.id.etChangePasswordCNew);
      btnChangePassword = (Button) findViewById(R.id.btnChangePassword);

      btnChangePassword.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Stays null only if every check below passes. The chain stops at the first failure,
            // so with both the current and new fields empty, only the current-password message
            // appears.
            String ERROR_MSG = null;

            if (TextUtils.isEmpty(etChangePasswordOld.getText().toString())) {
               ERROR_MSG = "Please enter current password";
            } else if (TextUtils.isEmpty(etChangePasswordNew.getText().toString())) {
               ERROR_MSG = "Please enter new password";
            } else if (TextUtils.isEmpty(etChangePasswordCNew.getText().toString())) {
               ERROR_MSG = "Please re-enter new passeword";
            } else if (!etChangePasswordNew.getText().toString().equals(etChangePasswordCNew.getText().toString())) {
               ERROR_MSG = "Password doesn't match";
            }

            if (ERROR_MSG == null) {
               // WHEN VALIDATION IS TRUE THEN CALL CHANGE PASSWORD API

               if (Constants.IS_INTERNET) {
                  // Shown before the request starts; every path through onSuccess and onFailure
                  // dismisses it.
                  pd.show();
                  RequestParams params = new RequestParams();
                  // Sent as form fields; the user id comes from SessionManager, not from this
                  // form.
                  params.put("userid", session.getUserId());
                  params.put("old_password", etChangePasswordOld.getText().toString());
                  params.put("password", etChangePasswordNew.getText().toString());

                  client.post(ChangePassword.this, Constants.BASE_URL + "api/change_pswd.php", params, new AsyncHttpResponseHandler() {
                     @Override
                     public void onSuccess(int STATUS_CODE, Header[] headerS, byte[] responseBody) {
                        // Decoded with the platform's default charset.
                        String result = new String(responseBody);
                        // Only a body starting with "{" is parsed, so an empty body or an HTML
                        // page returned with a success status falls through to the connection
                        // message.
                        if (!result.equals("") && result.startsWith("{")) {
                           responseObj = gson.fromJson(result, BeanUser.class);

                           // Success is the string "1", and finish() then closes the screen. Any
                           // other status leaves the entered values in place for another try.
                           if (responseObj.getStatus().equals("1")) {
                              Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                              finish();
                           } else {
                              Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                           }

                        } else {
                           //SHOW MESSAGE
                           Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                        pd.dismiss();
                     }

                     @Override
                     public void onFailure(int STATUS_CODE, Header[] headerS, byte[] responseBody, Throwable error) {
                        // Reached on a non-success HTTP status or when the request itself fails,
                        // including a timeout.
                        pd.dismiss();
                        //SHOW MESSAGE
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
                     }
                  });
               } else {
                  //SHOW MESSAGE
                  Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
               }
            } else {
               //SHOW MESSAGE
               Toast.makeText(getApplicationContext(), ERROR_MSG, Toast.LENGTH_SHORT).show();
            }
         }
      });
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();

      //noinspection SimplifiableIfStatement
      if (id == R.id.action_settings) {
         return true;
      }

      return super.onOptionsItemSelected(item);
   }
}
