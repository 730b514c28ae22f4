/*
 * Shows the page named by the launching intent's "url" extra, with an optional "title" extra, in
 * an in-app WebView under a toolbar. The page loads only when the shared Constants.IS_INTERNET
 * flag is true; otherwise a dialog closes the screen. A WebViewClient shows and hides the loading
 * row and sends phone and mail links to other apps, while a WebChromeClient opens pop-up windows
 * inside the view and turns page alerts into dialogs. Back first steps through the WebView
 * history, and the text view opens the starting URL in an outside app.
 */
package com.renbetix.grenada;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renbetix.grenada.parsing.ConnectionDetector;
import com.renbetix.grenada.parsing.Constants;

public class WebPage extends AppCompatActivity {
    private Toolbar toolbar;
    private WebView wv;
    private TextView Title, txtWebPage;
    private TableRow raw_loading;
    String title = null;
    /**
     * Replaced in onCreate by the intent's "url" extra, which must be present because url.equals
     * is called on it.
     */
    private String url = "http://www.sample-site.example/";
    private ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/AndesCondensedBook.otf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Title.setTypeface(tf);
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        if (title != null) {
            Title.setText(title);
        }


        // Exact string match, so the same address with a trailing slash does not show this notice.
        if (url.equals("http://www.classifieds-site.example")) {
            new AlertDialog.Builder(WebPage.this)
                    .setTitle("Classifieds")
                    .setMessage("To list in Classifieds, please contact us")
                    .setPositiveButton("OK", null)
                    .show();
        }
        wv = (WebView) findViewById(R.id.wvWebPage);

        txtWebPage = (TextView) findViewById(R.id.txtWebPage);
        raw_loading = (TableRow) findViewById(R.id.raw_loading);
        // Cookie acceptance is set on the process-wide CookieManager, so it applies to every
        // WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Hardware layers on KitKat (API 19) and later, software layers on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The static flag is read here without a fresh connectivity check.
        if (Constants.IS_INTERNET) {
            wv.loadUrl(url);
            wv.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The loading row is shown at every page start and hidden again in
                    // onPageFinished.
                    raw_loading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    raw_loading.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every URL keeps all navigation in the app: phone and mail
                    // links go to an outside app, http and https load in this view, and any other
                    // scheme is dropped.
                    if ((url.startsWith("tel:") || url.startsWith("mailto:"))) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } else if (url.startsWith("http:")
                            || url.startsWith("https:")) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            wv.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // The pop-up gets a new WebView added as a child of the current one, handed
                    // back through the transport, and sendToTarget completes the window creation.
                    WebView newWebView = new WebView(WebPage.this);
                    view.addView(newWebView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newWebView);
                    resultMsg.sendToTarget();
                    return true;
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // OK confirms and Cancel cancels the page's alert; returning true tells the
                    // WebView the app shows the dialog itself.
                    new AlertDialog.Builder(WebPage.this).setTitle("Alert!").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        // Back or a tap outside the dialog answers the page too.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    }).create().show();

                    return true;
                }
            });
        } else {
            new AlertDialog.Builder(WebPage.this)
                    .setTitle("No Internet")
                    .setMessage("Please check your internet connection")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Without a connection nothing is loaded, so OK closes the screen.
                            finish();
                        }
                    })
                    .show();
        }
        txtWebPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This uses the url field set from the intent, not the page reached later by
                // navigation, since the client's url parameter only shadows the field.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen rather than going back in page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back steps through pages loaded in the view and closes the screen only when no history
        // is left.
        if (wv.canGoBack())
            wv.goBack();
        else
            super.onBackPressed();
    }

}
