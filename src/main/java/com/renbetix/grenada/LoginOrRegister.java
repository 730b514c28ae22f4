/*
 * Signs a user in with e-mail and password, registers a new account, or signs in through Google or
 * Facebook, with the login and register forms sharing one screen and switched by visibility. Every
 * path ends in sendUser, which posts form parameters to the backend. If the answer has status "1"
 * and a user, sendUser stores that user in SessionManager and leaves through leaveLogin. Google
 * results come back to onActivityResult under RC_SIGN_IN, and all other results are forwarded to
 * Facebook's CallbackManager, which calls the registered FacebookCallback. The Skip link leaves
 * through leaveLogin too, and the login_type extra decides where leaveLogin goes.
 */
package com.renbetix.grenada;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.model.BeanUser;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.Header;

/**
 * Login and registration with e-mail, plus sign-in with Google or Facebook.
 * Extra "login_type": "main" or absent -> MainActivity afterwards (task cleared);
 * "inside_login" -> back to the screen that opened this one.
 */
public class LoginOrRegister extends AppCompatActivity {

   // CONTEXT VARIABLE
   private SessionManager session;
   /**
    * One client serves every post from this screen; its 60-second timeout is set in onCreate.
    */
   private AsyncHttpClient client;
   private Gson gson;
   /**
    * Hold the most recently parsed backend answer and its user list; each successful post
    * overwrites them.
    */
   private BeanUser responseObj;
   private ArrayList<BeanUser.Response> responseArray;
   /**
    * Shown for the length of each post and dismissed in both the success and the failure
    * callbacks.
    */
   private ProgressDialog pd;
   /**
    * Read once in onCreate; only the exact value "inside_login" changes what leaveLogin does.
    */
   private String login_type;

   // GOOGLE AND FACEBOOK
   private GoogleSignInClient mGoogleSignInClient;
   /**
    * Must receive the activity results that are not Google's, or the Facebook callback never
    * fires.
    */
   private CallbackManager callbackManager;
   /**
    * Created only when Facebook reports success before its profile is available; otherwise it
    * stays null.
    */
   private ProfileTracker profileTracker;

   // INITIALIZATION FOR TOOLBAR OBJECT
   private Toolbar toolbar;
   private TextView Title;

   // INITIALIZATION FOR OTHER OBJECT
   private LinearLayout layoutLogin, layoutRegister;
   private EditText etLoginEmail, etLoginPassword;
   private EditText etRegisterName, etRegisterEmail, etRegisterPassword, etRegisterMobile;
   private Button btnLogin, btnRegister, btnLoginGoogle, btnLoginFacebook;
   private TextView txtLoginShowRegister, txtRegisterShowLogin, txtLoginSkip;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The Facebook SDK is initialised before the callback manager and LoginManager below are
      // used.
      FacebookSdk.sdkInitialize(getApplicationContext());
      callbackManager = CallbackManager.Factory.create();

      setContentView(R.layout.activity_login_or_register);
      Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/AndesCondensedBook.otf");

      // INITIALIZE AND SET FOR TOOLBAR OBJECTS
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      Title.setText("LOGIN OR REGISTER");
      Title.setTypeface(type);

      // "main" or no extra: go on to MainActivity when done
      login_type = "main";
      // Any value other than "inside_login", including "main", later behaves the same as the
      // default.
      if (getIntent().getExtras() != null && getIntent().getExtras().getString("login_type") != null) {
         login_type = getIntent().getExtras().getString("login_type");
      }

      // INITIALIZE CONTEXT VARIABLE
      session = new SessionManager(LoginOrRegister.this);
      client = new AsyncHttpClient();
      // 60000 ms, which is 60 seconds per request.
      client.setTimeout(60000);
      gson = new Gson();

      // INITIALIZE PROGRESS DIALOG
      pd = new ProgressDialog(LoginOrRegister.this);
      pd.setMessage("Loading..");
      // Back dismisses the dialog, but the request keeps going and its callback still runs.
      pd.setCancelable(true);
      pd.setCanceledOnTouchOutside(false);

      // FIND VIEW BY ID FOR ALL THE OBJECTS
      layoutLogin = (LinearLayout) findViewById(R.id.layoutLogin);
      layoutRegister = (LinearLayout) findViewById(R.id.layoutRegister);
      etLoginEmail = (EditText) findViewById(R.id.etLoginEmail);
      etLoginPassword = (EditText) findViewById(R.id.etLoginPassword);
      etRegisterName = (EditText) findViewById(R.id.etRegisterName);
      etRegisterEmail = (EditText) findViewById(R.id.etRegisterEmail);
      etRegisterPassword = (EditText) findViewById(R.id.etRegisterPassword);
      etRegisterMobile = (EditText) findViewById(R.id.etRegisterMobile);
      btnLogin = (Button) findViewById(R.id.btnLogin);
      btnRegister = (Button) findViewById(R.id.btnRegister);
      btnLoginGoogle = (Button) findViewById(R.id.btnLoginGoogle);
      btnLoginFacebook = (Button) findViewById(R.id.btnLoginFacebook);
      txtLoginShowRegister = (TextView) findViewById(R.id.txtLoginShowRegister);
      txtRegisterShowLogin = (TextView) findViewById(R.id.txtRegisterShowLogin);
      txtLoginSkip = (TextView) findViewById(R.id.txtLoginSkip);

      txtLoginShowRegister.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            layoutLogin.setVisibility(View.GONE);
            layoutRegister.setVisibility(View.VISIBLE);
         }
      });

      txtRegisterShowLogin.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            layoutRegister.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
         }
      });

      // Without an account the app is used logged out
      txtLoginSkip.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            leaveLogin();
         }
      });

      btnLogin.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The e-mail is trimmed but the password is not, so spaces typed in a password are
            // sent as they are.
            String email = etLoginEmail.getText().toString().trim();
            String password = etLoginPassword.getText().toString();
            String ERROR_MSG = null;

            // The checks run in order and only the first failure is shown; with both fields empty,
            // only "Please enter email" appears.
            if (TextUtils.isEmpty(email)) {
               ERROR_MSG = "Please enter email";
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
               ERROR_MSG = "Please enter valid email";
            } else if (TextUtils.isEmpty(password)) {
               ERROR_MSG = "Please enter password";
            }

            if (ERROR_MSG == null) {
               RequestParams params = new RequestParams();
               // Flag "email" tells login.php this is a password login; social logins send
               // "google" or "facebook" to the same endpoint.
               params.put("flag", "email");
               params.put("email", email);
               params.put("password", password);
               params.put("type", "android");
               params.put("token", session.getDeviceToken());
               // The typed password is stored in the session on success; a null image means the
               // server's image is kept.
               sendUser("api/login.php", params, password, null);
            } else {
               Toast.makeText(getApplicationContext(), ERROR_MSG, Toast.LENGTH_SHORT).show();
            }
         }
      });

      btnRegister.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            String name = etRegisterName.getText().toString().trim();
            String email = etRegisterEmail.getText().toString().trim();
            String password = etRegisterPassword.getText().toString();
            String mobile = etRegisterMobile.getText().toString().trim();
            String ERROR_MSG = null;

            // Order of checks: name, e-mail present, e-mail format, password, mobile; the first
            // failure stops the rest.
            if (TextUtils.isEmpty(name)) {
               ERROR_MSG = "Please enter name";
            } else if (TextUtils.isEmpty(email)) {
               ERROR_MSG = "Please enter email";
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
               ERROR_MSG = "Please enter valid email";
            } else if (TextUtils.isEmpty(password)) {
               ERROR_MSG = "Please enter password";
            } else if (TextUtils.isEmpty(mobile)) {
               ERROR_MSG = "Please enter mobile number";
            }

            if (ERROR_MSG == null) {
               RequestParams params = new RequestParams();
               params.put("username", name);
               params.put("email", email);
               params.put("password", password);
               params.put("mobile", mobile);
               params.put("type", "android");
               params.put("token", session.getDeviceToken());
               // If register.php answers status "1" without a user, sendUser shows its message and
               // switches back to the login form.
               sendUser("api/register.php", params, password, null);
            } else {
               Toast.makeText(getApplicationContext(), ERROR_MSG, Toast.LENGTH_SHORT).show();
            }
         }
      });

      // GOOGLE SIGN-IN
      GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();
      // The Google client asks for the e-mail scope, so the account passed to socialLogin carries
      // an e-mail.
      mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

      btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The request code is shared with MainActivity; onActivityResult checks it to tell
            // Google results from Facebook ones.
            startActivityForResult(signInIntent, MainActivity.RC_SIGN_IN);
         }
      });

      // FACEBOOK LOGIN
      LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
         @Override
         public void onSuccess(LoginResult loginResult) {
            // The Facebook profile can still be null right after login succeeds, so it is not
            // assumed.
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
               facebookLogin(profile);
            } else {
               // the profile may arrive after the login result
               profileTracker = new ProfileTracker() {
                  @Override
                  protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                     if (currentProfile != null) {
                        // Tracking stops first so a later profile change cannot send a second
                        // login request.
                        stopTracking();
                        facebookLogin(currentProfile);
                     }
                  }
               };
            }
         }

         // Cancelling leaves the screen as it is and shows no message.
         @Override
         public void onCancel() {
         }

         @Override
         public void onError(FacebookException error) {
            Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
         }
      });

      btnLoginFacebook.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The read permissions asked for are public_profile and email; the result comes back
            // through onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(LoginOrRegister.this, Arrays.asList("public_profile", "email"));
         }
      });
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);

      // Google sign-in is handled here; every other request code goes to Facebook's callback
      // manager.
      if (requestCode == MainActivity.RC_SIGN_IN) {
         Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
         try {
            // getResult throws ApiException when sign-in fails or is cancelled, and that case
            // shows a toast.
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            // A Google account without a photo sends an empty string, which sendUser then stores
            // instead of the server image.
            String personPhotoUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
            socialLogin("google", acct.getId(), acct.getDisplayName(), acct.getEmail(), personPhotoUrl);
         } catch (ApiException e) {
            Toast.makeText(getApplicationContext(), "Google sign in failed", Toast.LENGTH_SHORT).show();
         }
      } else {
         callbackManager.onActivityResult(requestCode, resultCode, data);
      }
   }

   private void facebookLogin(Profile profile) {
      // Facebook logins send an empty e-mail and a picture URL built from the profile id; for id
      // 42 it ends "/42/picture?type=large".
      socialLogin("facebook", profile.getId(), profile.getName(), "",
            "http://graph.facebook.com/" + profile.getId() + "/picture?type=large");
   }

   // SAME REQUEST AS MainActivity.doAppLogin
   private void socialLogin(String flag, String uniqueId, String username, String email, String personPhotoUrl) {
      RequestParams params = new RequestParams();
      params.put("type", "android");
      params.put("token", session.getDeviceToken());
      params.put("flag", flag);
      params.put("username", username);
      params.put("email", email);
      params.put("uniqueid", uniqueId);
      // Social logins store an empty password, and the image passed here overrides the one in the
      // server's answer.
      sendUser("api/login.php", params, "", personPhotoUrl);
   }

   // POSTS TO THE BACKEND AND STORES THE USER IT ANSWERS; image null = the server's image
   private void sendUser(String api, RequestParams params, final String password, final String image) {
      // No request is sent unless Constants.IS_INTERNET is true; otherwise only a toast is shown.
      if (Constants.IS_INTERNET) {
         pd.show();
         client.post(LoginOrRegister.this, Constants.BASE_URL + api, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int STATUS_CODE, Header[] headerS, byte[] responseBody) {
               pd.dismiss();
               String result = new String(responseBody);
               // Only a body that starts with "{" is parsed; an empty or non-JSON body is reported
               // as a connection problem.
               if (!result.equals("") && result.startsWith("{")) {
                  responseObj = gson.fromJson(result, BeanUser.class);
                  responseArray = responseObj.getResponse();

                  // The first user in the list is stored. The image is the caller's if given, else
                  // the server's, else "". For example, an e-mail login (null image) with no
                  // server image stores "".
                  if (responseObj.getStatus().equals("1") && responseArray != null && responseArray.size() > 0) {
                     BeanUser.Response user = responseArray.get(0);
                     session.createLoginSession(user.getFlag(), user.getId(), user.getUsername(), user.getEmail(),
                           user.getMobile(), user.getSkype(), user.getFacebook(), user.getTwitter(), password,
                           image != null ? image : (user.getImage() != null ? user.getImage() : ""));
                     leaveLogin();
                  } else if (responseObj.getStatus().equals("1")) {
                     // registered without a user in the answer: log in with the new account
                     Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                     layoutRegister.setVisibility(View.GONE);
                     layoutLogin.setVisibility(View.VISIBLE);
                  } else {
                     // Any status other than "1" shows the server's own message and stays on this
                     // screen.
                     Toast.makeText(getApplicationContext(), responseObj.getMessage(), Toast.LENGTH_SHORT).show();
                  }
               } else {
                  //SHOW MESSAGE
                  Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void onFailure(int STATUS_CODE, Header[] headerS, byte[] responseBody, Throwable error) {
               // Runs on a non-2xx answer, a network error or a timeout.
               pd.dismiss();
               //SHOW MESSAGE
               Toast.makeText(getApplicationContext(), "Something went wrong, Try again later.", Toast.LENGTH_SHORT).show();
            }
         });
      } else {
         //SHOW MESSAGE
         Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
      }
   }

   private void leaveLogin() {
      // "inside_login" just closes this screen, which returns to the screen that opened it.
      if (login_type.equals("inside_login")) {
         finish();
      } else {
         Intent intent = new Intent(LoginOrRegister.this, MainActivity.class);
         // A new task with the old one cleared, so Back from MainActivity cannot return to this
         // login screen.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         startActivity(intent);
         finish();
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The tracker exists only if a Facebook profile was awaited; this stops it if the screen
      // closes first.
      if (profileTracker != null) {
         profileTracker.stopTracking();
      }
   }
}
