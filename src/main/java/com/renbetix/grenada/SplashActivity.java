/*
 * Runs the launch screen: it records connectivity, animates the logo and, when online, asks the
 * server whether this app version is current. The version reply sets isupdate and is followed in
 * both success and failure by sendDatatoServer, which reports the device and stores any
 * promotional offer through SessionManager. Separately, onResume posts a 5 s timer that waits
 * while isChecking is true and then either calls goAhead, shows the no-internet panel or shows a
 * forced update dialog. The flags isChecking and isupdate are the state the network callbacks hand
 * to that timer.
 */
package com.renbetix.grenada;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renbetix.grenada.location.SelectLocationActivity;
import com.renbetix.grenada.model.BeanSimple;
import com.renbetix.grenada.model.BeanSplash;
import com.renbetix.grenada.parsing.CheckConnectivity;
import com.renbetix.grenada.parsing.ConnectionDetector;
import com.renbetix.grenada.parsing.Constants;

import java.util.ArrayList;

import org.apache.http.Header;

public class SplashActivity extends AppCompatActivity {
    /**
     * responseObj holds the parsed version reply and responseObjSplash the parsed
     * device-registration reply.
     */
    private BeanSimple responseObj;
    private BeanSplash responseObjSplash;
    private AsyncHttpClient client;
    private Gson gson;
    private String version;
    private LinearLayout linearSplash;
    private ImageView imgSplash;
    private TextView txtSplashTitle;
    private String android_id;
    private String device_token;
    private SessionManager session;
    private Handler handler = new Handler();
    /**
     * Becomes true only when the version check returns JSON whose status is not "1"; on failure or
     * a non-JSON reply it stays false and the timer routes onward.
     */
    private boolean isupdate = false;
    private boolean isStarted = false;
    /**
     * True from sending the version request until either of its callbacks runs; the timer polls it
     * every 500 ms.
     */
    private boolean isChecking = false;
    private Button btnSplashSettings, btnSplashTryAgain;
    private LinearLayout linearSplashNoInternet;
    private CheckConnectivity checkInternet;
    private ConnectionDetector cd;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_activity2);

        cd = new ConnectionDetector(getApplicationContext());
        // Constants.IS_INTERNET is static and read by other screens, such as WebPage, instead of
        // checking again.
        Constants.IS_INTERNET = cd.isConnectingToInternet();

        session = new SessionManager(this);
        client = new AsyncHttpClient();
        // 60000 ms, so a stalled request keeps isChecking true and holds the timer for up to 60 s.
        client.setTimeout(60000);
        gson = new Gson();
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        linearSplashNoInternet = (LinearLayout) findViewById(R.id.linearSplashNoInternet);
        linearSplash = (LinearLayout) findViewById(R.id.linearSplash);
        txtSplashTitle = (TextView) findViewById(R.id.txtSplashTitle);
        imgSplash = (ImageView) findViewById(R.id.imgSplash);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        txtSplashTitle.setTypeface(tf);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int imgHeight;
        // The logo width is the screen width divided by 1.3, for example 1080 px / 1.3 = 830.7,
        // truncated to 830 px.
        double width = outMetrics.widthPixels;
        width = width / 1.3;
        imgHeight = (int) width;
        imgSplash.getLayoutParams().width = imgHeight;

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_info_popup);
        imgSplash.startAnimation(animation);

        // Offline, no version request is sent and isChecking stays false; if onResume then finds a
        // connection, the timer calls goAhead without a version check or device report.
        if (Constants.IS_INTERNET) {
            RequestParams params = new RequestParams();
            params.add("version", version);
            isChecking = true;
            client.get(SplashActivity.this, Constants.BASE_URL + "api/version.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    isChecking = false;
                    String response = new String(responseBody);
                    // Only a reply beginning with "{" is parsed; any other reply shows the toast
                    // and leaves isupdate false.
                    if (!response.equals("") && response.startsWith("{")) {
                        System.out.println("response:" + response);
                        responseObj = gson.fromJson(response, BeanSimple.class);
                        // Status "1" marks the installed version as current; any other status
                        // forces the update dialog.
                        if (responseObj.getStatus().equals("1"))
                            isupdate = false;
                        else
                            isupdate = true;
                    } else
                        Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();
                    // The device report follows the version answer whichever branch ran above.
                    sendDatatoServer();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isChecking = false;
                    sendDatatoServer();
                }
            });

        } else
            Toast.makeText(getApplicationContext(), "Can't Connect to server.Please check your internet connection", Toast.LENGTH_SHORT).show();


    }


    /**
     * Chooses the next screen in a fixed order: intro, then location selection, then the main
     * screen when signed in, else login or register; finish keeps the splash out of the back
     * stack.
     */
    private void goAhead() {
        Intent in = null;
        if (session.isAppIntro())
            in = new Intent(SplashActivity.this, AppIntroActivity.class);
        else if (session.isMyLocatin())
            in = new Intent(SplashActivity.this, SelectLocationActivity.class);
        else if (session.isLoggedin())
            in = new Intent(SplashActivity.this, MainActivity.class);
        else
            in = new Intent(SplashActivity.this, LoginOrRegister.class);
        startActivity(in);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Application.activityPaused();// On Pause notify the Application
        handler.removeCallbacksAndMessages(null);// onResume posts the 5 s timer again
    }

    @Override
    protected void onResume() {
        super.onResume();
        Application.activityResumed();// On Resume notify the Application
        // Only a previous offline result is rechecked; an online one is kept as is.
        if (!Constants.IS_INTERNET)
            Constants.IS_INTERNET = cd.isConnectingToInternet();

        // onPause removes all of this handler's callbacks, so each resume starts a fresh 5 s wait.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // If the check fails the run ends without reposting, and only the next onResume
                // posts a new timer.
                if (Application.isActivityVisible()) {
                    if (isChecking) {
                        // The version check may take longer than these 5 s: wait for its answer.
                        handler.postDelayed(this, 500);
                    } else if (Constants.IS_INTERNET && !isupdate) {
                        goAhead();
                    } else if (!Constants.IS_INTERNET) {
                        // The buttons are looked up and bound only when the no-internet panel is
                        // first shown.
                        linearSplash.setVisibility(View.GONE);
                        linearSplashNoInternet.setVisibility(View.VISIBLE);
                        btnSplashSettings = (Button) findViewById(R.id.btnSplashSettings);
                        btnSplashTryAgain = (Button) findViewById(R.id.btnSplashTryAgain);
                        btnSplashSettings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intentSetting = new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intentSetting);
                            }
                        });
                        btnSplashTryAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Try again rechecks connectivity and goes straight to goAhead,
                                // with no version check and no device report.
                                Constants.IS_INTERNET = cd.isConnectingToInternet();
                                if (Constants.IS_INTERNET) {
                                    goAhead();
                                }
                            }
                        });
                    } else if (isupdate) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setCancelable(false);
                        builder.setTitle("Update App");
                        builder.setMessage("Please update the Application to latest version to continue.");
                        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this package's store listing through the market scheme in
                                // a new task before closing the splash.
                                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renbetix.grenada"));
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                                finish();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        client.cancelRequests(SplashActivity.this, true);// the version check, if it has not answered yet
    }

    private void sendDatatoServer() {
        // A local copy is read again here, so the field set in onCreate is not what gets sent.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        RequestParams params = new RequestParams();
        params.put("type", "android");
        // The token is null when no registration has been stored yet, since getDeviceToken
        // defaults to null.
        params.put("token", session.getDeviceToken());
        params.put("uniqueid", android_id);

        client.post(getApplicationContext(), Constants.BASE_URL + "api/index.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (!response.equals("") && response.startsWith("{")) {
                    responseObjSplash = gson.fromJson(response, BeanSplash.class);
                    // On "yes" the first result entry supplies the offer, so such a reply needs at
                    // least one result; any other value stores the flag as false with empty
                    // fields.
                    if (responseObjSplash.getPromotional_offer().equals("yes")) {
                        ArrayList<BeanSplash.Result> promotionArray = responseObjSplash.getResult();
                        session.storePromotionalOfferData(true, responseObjSplash.getDevice_status(), promotionArray.get(0).getId(), promotionArray.get(0).getTitle(), promotionArray.get(0).getMessage());
                    } else {
                        session.storePromotionalOfferData(false, responseObjSplash.getDevice_status(), "", "", "");
                    }
                }
            }

            // A failed report leaves the previously stored offer data unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}
