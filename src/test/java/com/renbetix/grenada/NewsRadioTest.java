/*
 * Drives MainActivity under Robolectric through the news, blog, banner, radio and web-page
 * screens. Each test checks what a list, dialog, started activity or service shows, and which
 * counts the backend tables record. Each test starts from the activity setUp builds over
 * TestSupport.backend, then opens a drawer row with displayView and idles the main looper so the
 * work posted there runs. list() waits for a row count and lays the list out so its rows can be
 * tapped. Radio tests give the service start intent that a tap records to a ServiceController, and
 * set how ShadowMediaPlayer treats the stream URL with media info or an exception.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static com.renbetix.grenada.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.renbetix.grenada.model.BeanRadioStation;
import com.renbetix.grenada.parsing.Constants;
import com.renbetix.grenada.radio.MusicConstants;
import com.renbetix.grenada.radio.Music_service;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/** Jobs 13 (web pages), 14 (news, blog, bottom banner) and 15 (radio), from MainActivity's drawer. */
@RunWith(RobolectricTestRunner.class)
public class NewsRadioTest {
    /**
     * Kept so tearDown can take the activity down through pause, stop and destroy; main is the
     * activity it built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Prepared before buildActivity so that what the activity loads during setup() finds the
        // backend ready.
        TestSupport.backend();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // Runs whatever setup() left posted to the main looper, so no test starts with the first
        // screen half built.
        idle();
    }

    @After
    public void tearDown() {
        // A test may change these static values, for example by turning the connection flag off;
        // putting them back keeps the outcome from depending on test order.
        Constants.IS_INTERNET = true;
        MusicConstants.RADIO_ID = "1";
        controller.pause().stop().destroy(); // onStop ends the banner timers
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(int drawerRow) {
        // Rows used here: 5 promote, 7 the food guide page, 8 news and 9 radio.
        main.displayView(drawerRow);
        idle();
    }

    /** The list once it shows the given number of rows, laid out so its rows can be tapped. */
    private ListView list(int id, int rows) {
        ListView list = main.findViewById(id);
        // Waits for an adapter holding exactly this many rows. A search narrows the same list, so
        // the count tells the filtered state from the full one: news goes from 3 rows to 1 after
        // "spice".
        pumpUntil(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // A forced measure and layout at 1080 by 1800 makes the list build child views, which
        // tap() passes to performItemClick through getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1800);
        return list;
    }

    private void search(String text) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    private static void tap(ListView list, int position) {
        // The position doubles as the row id, which is enough for the screens' item listeners
        // here.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /** The seed stations' stream, as radiostations.php gives it. */
    private static DataSource stream() {
        // ShadowMediaPlayer decides how a player behaves by data source, so registering info or an
        // exception for this URL sets how every seed station plays.
        return DataSource.toDataSource(Constants.IMAGE_URL + "stream.wav");
    }

    private static String count(String table, String id) {
        // Returns the count column as text, and callers compare it as an integer before and after
        // an action; if no row has that id, get(0) throws.
        return query("SELECT count FROM " + table + " WHERE id = ?", id).get(0)[0];
    }

    @Test
    public void newsListsTheLinksSearchNarrowsThemAndATapOpensThePage() {
        // The news screen's first tab lists three link names in lvBlog.
        open(8);
        assertEquals("[Grenada Daily, Island Voice, Spice Isle Times]", texts(list(R.id.lvBlog, 3)).toString());
        // "spice" leaves only Spice Isle Times, so the same list is then awaited at one row.
        search("spice");
        ListView list = list(R.id.lvBlog, 1);
        tap(list, 0);
        // The tap starts WebPage; its web view loads the link's URL, and its toolbar shows the
        // link name.
        WebPage page = next(main, WebPage.class);
        assertEquals("http://www.spice-times.example", shadowOf((WebView) page.findViewById(R.id.wvWebPage)).getLastLoadedUrl());
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("Spice Isle Times"));

        open(0); // leaving the news screen takes its tab's search with it
        assertNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search));
    }

    @Test
    public void blogTabListsThePostsAndOpensDetailsAndPicture() {
        open(8);
        list(R.id.lvBlog, 3);
        // btn2 fills the same lvBlog list with blog posts instead, whose rows carry a title and a
        // date.
        main.findViewById(R.id.btn2).performClick();
        idle();
        assertTrue(texts(list(R.id.lvBlog, 3)).containsAll(java.util.Arrays.asList("New ferry timetable", "02-04-2025")));
        search("farming"); // a keyword
        // One post remains; its details show title, date and keywords, and the body goes to the
        // web view as HTML data rather than as a URL.
        tap(list(R.id.lvBlog, 1), 0);
        BlogDetails details = next(main, BlogDetails.class);
        assertTrue(texts(details.findViewById(android.R.id.content)).containsAll(
                java.util.Arrays.asList("Nutmeg harvest season", "10-03-2025", "nutmeg, farming")));
        assertTrue(shadowOf((WebView) details.findViewById(R.id.webBlogDetails)).getLastLoadDataWithBaseURL().data
                .contains("How the nutmeg is gathered"));

        // Tapping the picture starts ImagePreview with the image URL under img_url and the post
        // title in the toolbar.
        details.findViewById(R.id.imgBlogDetailsImage).performClick();
        ImagePreview preview = next(details, ImagePreview.class);
        assertEquals(Constants.IMAGE_URL + "orange.png", preview.getIntent().getStringExtra("img_url"));
        assertTrue(texts(preview.findViewById(R.id.toolbar)).contains("Nutmeg harvest season"));
    }

    @Test
    public void bannersRotateAndATapCountsAndOpensItsLink() {
        open(8);
        ImageView ads = main.findViewById(R.id.imgAds);
        // The banner counts as ready once the ImageView is on screen and has a click listener.
        pumpUntil("the banner", () -> ads.isShown() && shadowOf(ads).getOnClickListener() != null);
        // The listener identifies the banner on show; a rotation installs a new one, which the
        // later wait tells apart by reference.
        View.OnClickListener first = shadowOf(ads).getOnClickListener();
        // Reading the count before the tap makes the check hold whatever the seed data starts
        // from.
        String before = count("banners", "1");
        ads.performClick();
        assertEquals("http://www.daily-paper.example", next(main, WebPage.class).getIntent().getStringExtra("url"));
        // The count rises through a backend request after the page opens, so it is waited for
        // rather than read once.
        pumpUntil("the count", () -> Integer.parseInt(count("banners", "1")) == Integer.parseInt(before) + 1);

        pumpUntil("the next banner", () -> shadowOf(ads).getOnClickListener() != first); // every 10 s
        String before2 = count("banners", "2");
        ads.performClick();
        assertEquals("http://www.car-rental.example", next(main, WebPage.class).getIntent().getStringExtra("url"));
        pumpUntil("the count", () -> Integer.parseInt(count("banners", "2")) == Integer.parseInt(before2) + 1);
    }

    /** Taps the only station the search leaves and runs the service the tap starts. */
    private ServiceController<Music_service> playIslandBeat() {
        // Three stations load on the radio screen, and "beat" leaves only Island Beat Radio, whose
        // id is 2.
        open(9);
        list(R.id.lvRadio, 3);
        search("beat");
        tap(list(R.id.lvRadio, 1), 0);
        // The tap only records the start intent; the test checks its action and station, then
        // hands it to buildService so the service actually runs.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Music_service.ACTION_START, start.getAction());
        assertEquals("2", ((BeanRadioStation.Result) start.getSerializableExtra("radio_details")).getId());
        // create() then startCommand with flags 0 and startId 1 runs the service; the stop command
        // later goes in with startId 2.
        return Robolectric.buildService(Music_service.class, start).create().startCommand(0, 1);
    }

    private View bar(int id) {
        return main.findViewById(R.id.layoutRadioPlayer).findViewById(id);
    }

    private int icon() {
        // The play/stop button's state is read as the drawable resource it was made from.
        return shadowOf(((ImageView) bar(R.id.imgRawRadioPlay)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void radioPlaysTheTappedStationAndStops() {
        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the MediaPlayer the service makes, since the test has no
        // other handle to it.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        // A duration of 3600000 ms and a preparation delay of 1000 ms; the one-second idle below
        // is what lets preparation finish.
        ShadowMediaPlayer.addMediaInfo(stream(), new ShadowMediaPlayer.MediaInfo(3600000, 1000));
        String before = count("radio_stations", "2");
        ServiceController<Music_service> service = playIslandBeat();
        idle();
        // While preparing, the bar shows the station name, its place and Connecting..., with the
        // play button disabled.
        assertEquals("[Island Beat Radio, Grenville, Connecting...]", texts(main.findViewById(R.id.layoutRadioPlayer)).toString());
        assertFalse(bar(R.id.imgRawRadioPlay).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the stream is prepared
        assertTrue(player[0].isPlaying());
        assertEquals("[Island Beat Radio, Grenville]", texts(main.findViewById(R.id.layoutRadioPlayer)).toString());
        assertTrue(((AnimationDrawable) ((ImageView) bar(R.id.imgRawRadio)).getDrawable()).isRunning());
        assertEquals(R.drawable.ic_radio_stop, icon());
        // Playback raises station 2's count in radio_stations by exactly one.
        pumpUntil("the play count", () -> Integer.parseInt(count("radio_stations", "2")) == Integer.parseInt(before) + 1);

        // Tapping the button while playing records an ACTION_STOP intent, which goes to the same
        // service instance with the next startId.
        bar(R.id.imgRawRadioPlay).performClick();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Music_service.ACTION_STOP, stop.getAction());
        service.withIntent(stop).startCommand(0, 2);
        idle();
        // On stop the service ends itself, the animation halts and the button goes back to the
        // play drawable.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(((AnimationDrawable) ((ImageView) bar(R.id.imgRawRadio)).getDrawable()).isRunning());
        assertEquals(R.drawable.ic_radio_play, icon());
        service.destroy();
    }

    @Test
    public void aStreamThatCannotBeOpenedStopsThePlayer() {
        // With this exception registered, setting the stream as the data source throws, so the
        // service stops itself and the bar returns to idle: no Connecting text, button enabled,
        // play icon.
        ShadowMediaPlayer.addException(stream(), new IOException("unreachable"));
        ServiceController<Music_service> service = playIslandBeat();
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(bar(R.id.txtRawRadioConnecting).isShown());
        assertTrue(bar(R.id.imgRawRadioPlay).isEnabled());
        assertEquals(R.drawable.ic_radio_play, icon());
        service.destroy();
    }

    @Test
    public void radioSearchBeforeTheStationsLoadLeavesTheListEmpty() {
        // With the flag off the station list is never filled, so the search has nothing to filter
        // and the list stays without an adapter.
        Constants.IS_INTERNET = false; // the stations never load
        open(9);
        search("beat");
        assertNull(main.<ListView>findViewById(R.id.lvRadio).getAdapter());
    }

    @Test
    public void webPageLoadsItsUrlAndFollowsItsLinks() {
        // Row 7 starts WebPage directly with the food guide's URL and title.
        open(7);
        WebPage page = next(main, WebPage.class);
        WebView web = page.findViewById(R.id.wvWebPage);
        assertEquals("http://www.food-guide.example", shadowOf(web).getLastLoadedUrl());
        assertTrue(texts(page.findViewById(R.id.toolbar)).contains("Flavours of Grenada"));

        // Calling the client directly tests both branches: an http link loads in the same view,
        // and a tel: link starts an ACTION_VIEW activity with that URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.food-guide.example/menu");
        assertEquals("http://www.food-guide.example/menu", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4735551234");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4735551234", dial.getDataString());

        // Robolectric's shadow of this JsResult records whether the page's alert was confirmed or
        // cancelled.
        JsResult alert = new JsResult(null);
        shadowOf(web).getWebChromeClient().onJsAlert(web, "http://www.food-guide.example", "Saved", alert);
        idle();
        ShadowDialog.getLatestDialog().cancel(); // Back closes the script's alert: the page is answered
        idle();
        assertTrue(shadowOf(alert).wasCancelled());

        page.findViewById(R.id.txtWebPage).performClick(); // open in browser
        assertEquals("http://www.food-guide.example", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void webPageDialogsForClassifiedsAndOffline() {
        // The classifieds entry opens WebPage, which shows its notice dialog and still loads its
        // URL behind it.
        open(5);
        main.findViewById(R.id.layoutPromoteClassifieds).performClick();
        WebPage page = next(main, WebPage.class);
        idle();
        assertEquals("[Classifieds, To list in Classifieds, please contact us, OK]",
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        assertEquals("http://www.classifieds-site.example", shadowOf((WebView) page.findViewById(R.id.wvWebPage)).getLastLoadedUrl());

        // With the flag off the same page shows No Internet instead, loads nothing, and its OK
        // finishes the activity.
        Constants.IS_INTERNET = false;
        open(7);
        page = next(main, WebPage.class);
        idle();
        Dialog offline = ShadowDialog.getLatestDialog();
        assertEquals("[No Internet, Please check your internet connection, OK]", texts(offline.getWindow().getDecorView()).toString());
        assertNull(shadowOf((WebView) page.findViewById(R.id.wvWebPage)).getLastLoadedUrl());
        TestSupport.withText(offline.getWindow().getDecorView(), "OK").performClick();
        idle();
        assertTrue(page.isFinishing());
    }
}
