/*
 * Exercises the first-run path a new device meets: the splash's version and connection checks, the
 * intro's skip and done, the country choice stored in the devices table, and the home grid's
 * tiles. splash() clears devices so the splash has to register the test device again, waits for
 * that row, then moves the main looper on 5 s for the splash's timed step. restoreVersion puts the
 * version setting back to '1.0' after each test, because one test raises it to '2.0'.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.countrypicker.CountryPicker;
import com.renbetix.grenada.location.SelectLocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Job 1 (splash, intro, first-run country) and job 3 (home), as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @After
    public void restoreVersion() {
        query("UPDATE settings SET value = '1.0' WHERE name = 'version'");
    }

    /** Runs the splash until index.php has stored the device, then lets its 5 s pass. */
    private SplashActivity splash() {
        query("DELETE FROM devices");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        pumpUntil("index.php", () -> query("SELECT id FROM devices WHERE uniqueid = 'test-device'").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return splash;
    }

    @Test
    public void currentVersionOpensTheIntro() {
        // With the stored version left at '1.0', the splash goes on to AppIntroActivity.
        next(splash(), AppIntroActivity.class);
    }

    @Test
    public void outdatedVersionAsksToUpdate() {
        // A higher stored version makes the splash show an Update App dialog and start no
        // activity.
        query("UPDATE settings SET value = '2.0' WHERE name = 'version'");
        SplashActivity splash = splash();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Update App", shadowOf(dialog).getTitle().toString());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineShowsThePanelAndTryAgainGoesOn() {
        // The active network is kept so it can be restored; setting null makes the device look
        // offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Offline, the splash hides its normal layout and shows the no-internet panel once its
        // delay passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.findViewById(R.id.linearSplashNoInternet).isShown());
        assertFalse(splash.findViewById(R.id.linearSplash).isShown());

        // Try again starts nothing while still offline; once the network is back, the same button
        // leads to the intro.
        splash.findViewById(R.id.btnSplashTryAgain).performClick();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);
        splash.findViewById(R.id.btnSplashTryAgain).performClick();
        next(splash, AppIntroActivity.class);
    }

    @Test
    public void skipAndDoneBothLeadToTheCountryScreen() {
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        intro.onSkipPressed();
        next(intro, SelectLocationActivity.class);

        // A fresh intro is built because the first one has already started its next screen.
        intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        intro.onDonePressed();
        next(intro, SelectLocationActivity.class);
    }

    @Test
    public void grenadaIsStoredAndTheLoginScreenOpens() {
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        // Tile 1 stores Grenada for the test device; the activity finishing marks the end of that
        // request, and it opens LoginOrRegister with login_type main.
        select.findViewById(R.id.layoutSelectLocation1).performClick();
        pumpUntil("the next screen", () -> select.isFinishing());
        assertEquals("Grenada", query("SELECT country FROM devices WHERE uniqueid = 'test-device'").get(0)[0]);
        assertEquals("main", next(select, LoginOrRegister.class).getIntent().getStringExtra("login_type"));
    }

    @Test
    public void aCountryFromThePickerIsStored() {
        SelectLocationActivity select = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        // Tile 4 opens the country picker as a dialog fragment tagged COUNTRY_PICKER.
        select.findViewById(R.id.layoutSelectLocation4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CountryPicker picker = (CountryPicker) select.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER");
        ((EditText) picker.getDialog().findViewById(android.R.id.edit)).setText("Jamaica");
        ListView list = picker.getDialog().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        pumpUntil("the next screen", () -> select.isFinishing());
        assertEquals("Jamaica", query("SELECT country FROM devices WHERE uniqueid = 'test-device'").get(0)[0]);
        next(select, LoginOrRegister.class);
    }

    @Test
    public void homeTilesOpenTheDrawersSections() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = main.findViewById(R.id.gridHome);
        // The grid has one tile per entry of the static drawer adapter, so tile 3 leads to events
        // and tile 8 to news, as the drawer rows do.
        assertEquals(MainActivity.adapter.getCount(), grid.getAdapter().getCount());

        clickTile(grid, 3);
        assertTrue(shown(main) instanceof FragmentEvents);
        // After returning home the grid is looked up again instead of reusing the earlier view.
        main.displayView(0);
        shadowOf(Looper.getMainLooper()).idle();
        clickTile(main.<GridView>findViewById(R.id.gridHome), 8);
        assertTrue(shown(main) instanceof FragmentNewsMain);
    }

    private static void clickTile(AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        // Unlike ShellTest.shown this does not idle; clickTile has already run the main looper.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }
}
