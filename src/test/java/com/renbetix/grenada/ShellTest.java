/*
 * Exercises MainActivity's drawer, More dialog, start-up commands, promotional offer, logout,
 * feedback, settings and back handling. Each check is made through the fragment placed in
 * frame_container or through the activity start that Robolectric records. Static helpers build the
 * activity, store a login through SessionManager before the build, and open or tap the More
 * dialog. opens() takes a table row and checks both the destination type and the arguments or
 * extras it carries. Backend state is set up and read with query() on the tables the screens
 * write.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.renbetix.grenada.business.FragmentPlaces;
import com.renbetix.grenada.business.PlacesSubCategory;
import com.renbetix.grenada.location.LocationFilter;
import com.renbetix.grenada.location.SelectLocationActivity;
import com.renbetix.grenada.model.NavDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Jobs 2, 4, 22, 23, 24: drawer, More menu, start-up commands, offer, logout, feedback, settings, notifications. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    static MainActivity main(Intent intent) {
        // A null intent builds a plain launch; a command intent drives the start-up routing tested
        // below.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static Intent command(String command) {
        // The command extra picks the screen MainActivity shows first.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("command", command);
    }

    static void logIn(String id, String name, String email, String password) {
        // Stores an email session directly so the activity built afterwards reads a logged-in
        // user; the empty strings fill fields these tests don't check.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("email", id, name, email, "", "", "", "", password, "");
    }

    static Fragment shown(MainActivity main) {
        // Runs pending work first so the fragment just requested is the one found in
        // frame_container.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    static ListView openMore(MainActivity main) {
        // Row 17 opens More as a dialog rather than a fragment, so its list is taken from the
        // latest dialog.
        main.displayView(17);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lvDialogMenuMore);
    }

    static void tapMore(MainActivity main, int row) {
        // No row view is passed; the item listener only needs the position.
        openMore(main).performItemClick(null, row, row);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String header(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtMenuUsernm)).getText().toString();
    }

    /** row: position, the fragment shown or activity started, then pairs of argument/extra name and value. */
    private static void opens(MainActivity main, Object[] row) {
        Class<?> type = (Class<?>) row[1];
        Bundle values;
        // A fragment destination is read from frame_container with its arguments; an activity
        // destination is read from the next recorded start with its extras.
        if (Fragment.class.isAssignableFrom(type)) {
            Fragment fragment = shown(main);
            assertTrue("row " + row[0] + ": " + fragment, type.isInstance(fragment));
            values = fragment.getArguments();
        } else {
            // Some rows start their activity from posted work, so the wait runs until a start is
            // recorded before it is consumed.
            pumpUntil(type.getSimpleName(), () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("row " + row[0], type.getName(), intent.getComponent().getClassName());
            values = intent.getExtras();
        }
        // Pairs start at index 2, with the name at i and the value at i+1; {7, WebPage.class,
        // "url", …, "title", …} checks url, then title.
        for (int i = 2; i < row.length; i += 2)
            assertEquals(row[i + 1], values.get((String) row[i]));
    }

    @Test
    public void drawerAndMoreRowsOpenTheirSections() {
        MainActivity main = main(null);
        // Drawer rows 0 to 14 for a logged-out user, each with its destination and the values it
        // must carry.
        Object[][] rows = {{0, FragmentHome.class}, {1, LoginOrRegister.class, "login_type", "main"},
                {2, LocationFilter.class}, {3, FragmentEvents.class}, {4, FragmentPlaces.class},
                {5, FragmentPromoteBusinessEvents.class}, {6, PlacesSubCategory.class, "category_name", "Shopping Malls"},
                {7, WebPage.class, "url", "http://www.food-guide.example", "title", "Flavours of Grenada"},
                {8, FragmentNewsMain.class}, {9, FragmentRadio.class}, {10, FragmentObituriesLinks.class},
                {11, FragmentPureGrenada.class}, {12, FragmentNaDMAMain.class},
                {13, PlacesSubCategory.class, "category_name", "Public Institutions"}, {14, FragmentGallery.class}};
        for (Object[] row : rows) {
            main.displayView((int) row[0]);
            opens(main, row);
        }
        // Rows 15 and 16 leave the app: 15 shares through a chooser whose text holds the package
        // id, and 16 opens the store page by market URI.
        main.displayView(15);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("id=com.renbetix.grenada"));
        main.displayView(16);
        assertEquals("market://details?id=com.renbetix.grenada", shadowOf(main).getNextStartedActivity().getDataString());

        // Logged out, More has 8 rows; the table covers rows 0 to 6, and row 7 asks first with an
        // alert whose positive button leads to LoginOrRegister.
        assertEquals(8, openMore(main).getCount());
        Object[][] more = {{0, FragmentUsefulLinks.class},
                {1, WebPage.class, "url", "https://en.wikipedia.org/wiki/Grenada", "title", "About Grenada"},
                {2, FragmentAbout.class, "page", "about"}, {3, FragmentAbout.class, "page", "how_works"},
                {4, FragmentAbout.class, "page", "faq"}, {5, FragmentAbout.class, "page", "terms"},
                {6, FragmentNotification.class}};
        for (Object[] row : more) {
            tapMore(main, (int) row[0]);
            opens(main, row);
        }
        tapMore(main, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        opens(main, new Object[]{7, LoginOrRegister.class, "login_type", "main"});
    }

    @Test
    public void startUpCommandsOpenTheirScreens() {
        // Each command should put its section's fragment in frame_container right after launch.
        Object[][] commands = {{"business", FragmentPlaces.class}, {"event", FragmentEvents.class},
                {"news", FragmentNewsMain.class}, {"radio", FragmentRadio.class}};
        for (Object[] command : commands) {
            MainActivity main = main(command((String) command[0]));
            assertTrue(command[0] + ": " + shown(main), ((Class<?>) command[1]).isInstance(shown(main)));
        }
    }

    @Test
    public void generalCommandListsTheStoredNotificationsNewestFirst() {
        // A row dated in 2099 must come first in newest-first order, whatever the seed rows hold.
        query("INSERT INTO notifications (name, message, created) VALUES ('Ferry times changed', 'See the new timetable.', '2099-01-01 00:00:00')");
        MainActivity main = main(command("general"));
        assertTrue(shown(main) instanceof FragmentNotifications);
        ListView list = main.findViewById(R.id.lvNotifications);
        pumpUntil("notifications.php", () -> list.getAdapter() != null);
        // The expected order is the table's, with created descending and id breaking ties; each
        // adapter row's title is compared at the same position.
        List<String[]> stored = query("SELECT name FROM notifications ORDER BY created DESC, id DESC");
        assertEquals("Ferry times changed", stored.get(0)[0]);
        assertEquals(stored.size(), list.getAdapter().getCount());
        for (int i = 0; i < stored.size(); i++)
            assertEquals(stored.get(i)[0], ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtRawNotificationTitle)).getText().toString());
    }

    /** Runs the splash until index.php has answered, then its 5 s; returns the class it opens. */
    private static String splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash is run until SessionManager reports the promotional offer.
        pumpUntil("index.php", () -> new SessionManager(splash).isPromotionalOffer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void promotionalOfferIsSentAndAnEmptyFormRefused() {
        // The test device's status is set to '0' before the splash; the last check expects '1'
        // once the offer has been sent.
        query("UPDATE devices SET device_status = '0' WHERE uniqueid = 'test-device'");
        splash();
        MainActivity main = main(null);
        // The offer dialog is the one MainActivity shows when built after the splash has stored
        // the offer.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Win a weekend in Carriacou", ((TextView) offer.findViewById(R.id.txtPromotionalOfferTitle)).getText().toString());
        // An empty form is refused with a toast, and the dialog stays open.
        offer.findViewById(R.id.txtPromotionalOfferSend).performClick();
        assertEquals("Please enter email address or phone number", getTextOfLatestToast());
        assertTrue(offer.isShowing());

        ((EditText) offer.findViewById(R.id.etPromotionalOfferEmail)).setText("offer.fan@example.com");
        offer.findViewById(R.id.txtPromotionalOfferSend).performClick();
        // The dialog closes only after apply_promotional_offer.php answers, so closing is the wait
        // condition.
        pumpUntil("apply_promotional_offer.php", () -> !offer.isShowing());
        assertEquals("Thank you, your details have been sent", getTextOfLatestToast());
        // Joining the request to its device checks both that offer 1 was recorded for this email
        // and that the device's status became '1'.
        assertEquals("1", query("SELECT d.device_status FROM offer_requests o JOIN devices d ON d.uniqueid = o.uniqueid "
                + "WHERE o.email = 'offer.fan@example.com' AND o.offer_id = 1").get(0)[0]);
    }

    /** After a logout: header and row 1 say LOGIN OR REGISTER, row 8 is still News, More has no sign-out row. */
    static void assertLoggedOut(MainActivity main) {
        assertEquals("LOGIN OR REGISTER", header(main));
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // After logout the drawer has 18 rows, and row 1 reads LOGIN OR REGISTER again.
        assertEquals(18, drawer.getCount());
        assertEquals("LOGIN OR REGISTER", ((NavDrawerItem) drawer.getItemAtPosition(1)).getTitle());
        assertEquals("NEWS", ((NavDrawerItem) drawer.getItemAtPosition(8)).getTitle());
        // More is back to 8 rows, down from the 9 a logged-in user sees.
        assertEquals(8, openMore(main).getCount());
    }

    @Test
    public void emailLogoutRestoresLoginOrRegisterAndKeepsNews() {
        logIn("1", "Demo User", "demo@example.com", "demo123");
        MainActivity main = main(null);
        assertEquals("Demo User", header(main));
        // Logged in, More has 9 rows, and row 8 signs out.
        assertEquals(9, openMore(main).getCount());
        tapMore(main, 8);
        assertLoggedOut(main);
        assertEquals("", new SessionManager(main).getUserDetails().get(SessionManager.KEY_PWD)); // the password is not kept
    }

    @Test
    public void feedbackIsSent() {
        logIn("1", "Demo User", "demo@example.com", "demo123");
        MainActivity main = main(null);
        // For a logged-in user, More's row 7 opens Feedback rather than the confirmation alert
        // shown to a logged-out user.
        tapMore(main, 7);
        Feedback feedback = next(main, Feedback.class);
        tap(feedback, R.id.btnFeedback);
        // An empty message is refused before anything is sent.
        assertEquals("Please enter your message", getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("The radio page is great");
        tap(feedback, R.id.btnFeedback);
        // The activity finishes once feedback.php answers; the stored row carries user id 1, the
        // logged-in user.
        pumpUntil("feedback.php", feedback::isFinishing);
        assertEquals("Thank you for your feedback", getTextOfLatestToast());
        assertEquals("1", query("SELECT userid FROM feedback WHERE message = 'The radio page is great'").get(0)[0]);
    }

    @Test
    public void settingsSwitchesChangeWhatTheSplashOpens() {
        MainActivity main = main(null);
        // Row 6 of More shows the settings fragment.
        tapMore(main, 6);
        assertTrue(shown(main) instanceof FragmentNotification);
        // With the intro switch turned, the next splash skips the intro and opens the country
        // screen; turning the country switch too sends it straight to LoginOrRegister.
        tap(main, R.id.switchSettingsAppIntro);
        assertEquals(SelectLocationActivity.class.getName(), splash());
        tap(main, R.id.switchSettingsCountry);
        assertEquals(LoginOrRegister.class.getName(), splash());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = main(null);
        // The first back press only warns with a toast; the second one finishes the activity.
        main.onBackPressed();
        assertEquals("Press once again to exit!", getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
