package com.renbetix.grenada.parsing;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class Constants {

    /** The backend's base URL (ends with "/grid/"); the JVM property backend.url overrides it. */
    public static final String BASE_URL = System.getProperty("backend.url", "https://www.backend.example/grid/");
    /** Where the backend serves uploaded images. */
    public static final String IMAGE_URL = BASE_URL + "admin/upload/";

    /** Process-wide online flag, set from ConnectionDetector on the splash screen. */
    public static boolean IS_INTERNET = true;

    private static final Random random = new Random();

    /** Sets the list's height to the sum of its rows, so it can sit inside a scroll view. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (view.getLayoutParams() == null)
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Counts one click on a bottom banner. */
    public static void addBottomBannerCount(Context context, String id) {
        RequestParams params = new RequestParams();
        params.put("banner_id", id);
        new AsyncHttpClient().post(context, BASE_URL + "api/add_ads_count.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("response ads click:" + new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /** Rounds to the nearest half: 3.3 gives 3.5, 3.2 gives 3.0. */
    public static float roundToHalf(float value) {
        return Math.round(value * 2) / 2f;
    }

    /** The text of an HTML fragment, without tags and entities. */
    public static String html2text(String html) {
        return Html.fromHtml(html).toString().trim();
    }

    /** A random number from min to max, both included. */
    public static int randInt(int min, int max) {
        return random.nextInt((max - min) + 1) + min;
    }

    /** "MM/dd/yyyy" (the events' dates) to "dd-MM-yyyy"; an unreadable date comes back unchanged. */
    public static String parseDateToddMMyyyy(String time) {
        return parseDate(time, "MM/dd/yyyy");
    }

    /** "yyyy-MM-dd HH:mm:ss" (the backend's timestamps) to "dd-MM-yyyy"; an unreadable date comes back unchanged. */
    public static String parsePhpDateToddMMyyyy(String time) {
        return parseDate(time, "yyyy-MM-dd HH:mm:ss");
    }

    private static String parseDate(String time, String inputPattern) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            return outputFormat.format(inputFormat.parse(time));
        } catch (ParseException | NullPointerException e) {
            return time;
        }
    }
}
