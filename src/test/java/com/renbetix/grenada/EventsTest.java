/*
 * Robolectric tests that drive the app's event screens through their views: the location filter,
 * the event list for a category with its search and slides, event details and the intents they
 * start, a row's map, event submission and the promote screen. setUp seeds three events and one
 * user through query before every test, and several tests check those rows next to others already
 * in the backend. Most tests start from events(), which opens MainActivity, taps a category tile
 * and builds EventsList from the intent that tap recorded, because Robolectric records started
 * activities instead of launching them. Helpers such as tap, started and ok end with idle, so
 * posted work has run before the next assertion.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static com.renbetix.grenada.TestSupport.texts;
import static com.renbetix.grenada.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.renbetix.grenada.location.LocationFilter;
import com.renbetix.grenada.model.BeanEvents;
import com.renbetix.grenada.parsing.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Jobs 7-10: location filter, events (list, details, map), event submission, promote. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() {
        // Runs before the inserts below. Their rows later show up on the app's screens, so the app
        // reads the same store that query writes to. INSERT OR IGNORE lets a row whose id is
        // already present stay as it is, so the insert does not fail.
        TestSupport.backend();
        // A paid Sports event with every field, its dates and times as AddEvent writes them.
        query("INSERT OR IGNORE INTO events (id, cat_id, userid, name, image, venue, landmark, contact, email, website, "
                + "event_date, event_time, end_date, end_time, description, eve_type, country, state, city, latitude, "
                + "longitude, approved) VALUES (9001, 2, 2, 'Spice Run 10K', 'green.png', 'Queen''s Park', 'Tanteen', "
                + "'4734409001', 'run@spice.example', 'www.spice-run.example', '9/5/2025', '06:15 AM', '9/5/2025', "
                + "'10:45 AM', 'Ten km through town', 'paid', 'Grenada', 'St. John', 'Gouyave', '12.1650', '-61.7290', 1)");
        // A paid event (its organizer is shown) without a map point, by an organizer registered under one name.
        query("INSERT OR IGNORE INTO users (id, flag, username, email, password) VALUES (9002, 'email', 'Kim', 'kim@example.com', 'kim123')");
        // Leaves latitude and longitude out, which theRowsMapIconAnswersAnEventWithoutAMapPoint
        // relies on. Userid 9002 ties it to the user inserted just above, whose one-word username
        // aOneWordOrganizerIsNamedInTheDetails looks for.
        query("INSERT OR IGNORE INTO events (id, cat_id, userid, name, venue, event_date, eve_type, approved) "
                + "VALUES (9002, 2, 9002, 'Beach Cleanup', 'Grand Anse', '9/6/2025', 'paid', 1)");
        // A paid event whose organizer's account is gone, so it comes without an organizer name.
        query("INSERT OR IGNORE INTO events (id, cat_id, userid, name, venue, event_date, eve_type, approved) "
                + "VALUES (9003, 2, 9999, 'Reef Swim', 'Morne Rouge', '9/7/2025', 'paid', 1)");
    }

    /**
     * Runs every task queued on Robolectric's main looper, so work posted by clicks, text changes
     * and dialogs has happened before the caller asserts anything.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row must be a laid-out child of the list, because getPositionForView finds its adapter
     * position only from the attached views.
     */
    private static void tap(AdapterView<?> list, View row) {
        int position = list.getPositionForView(row);
        // The position is passed as both the position and the id argument, so a listener that
        // reads the id gets the position.
        list.performItemClick(row, position, position);
        idle();
    }

    /** Drawer → events → the category's tile: the list once its events are shown. */
    private static ActivityController<EventsList> events(String category) {
        // Index 3 is the drawer entry that leads to the event categories, as the comment above the
        // method says.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(3);
        // The category tiles arrive later than setup, so the code waits until the wanted label is
        // shown before tapping it.
        pumpUntil("categories", () -> texts(main.findViewById(R.id.gridEvents)).contains(category));
        tap(main.findViewById(R.id.gridEvents), withText(main.findViewById(R.id.gridEvents), category));
        // The tap only records the EventsList intent, so the list is built here from that intent,
        // with the extras the tile put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<EventsList> list = Robolectric.buildActivity(EventsList.class, intent).setup();
        // Returns the controller rather than the activity, so a test can drive its lifecycle, as
        // theLocationFilterNarrowsTheEvents does with pause and resume.
        pumpUntil("events", () -> list.get().<AdapterView<?>>findViewById(R.id.gridEventsList).getChildCount() > 0);
        return list;
    }

    private static List<String> names(EventsList list) {
        // Runs pending work first, so a search or filter that was just applied has reached the
        // grid.
        idle();
        AdapterView<?> grid = list.findViewById(R.id.gridEventsList);
        List<String> names = new ArrayList<>();
        // Reads only the children that are laid out, not the adapter's count, so the result is the
        // visible rows in order.
        for (int i = 0; i < grid.getChildCount(); i++)
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtRawEventsListName)).getText().toString());
        return names;
    }

    private static SearchView searchView(android.app.Activity activity) {
        // Runs queued work before reading the toolbar menu, so the search item and its action view
        // exist when findItem is called.
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private static Intent started(View tapped) {
        // Clicks, runs the posted work, then takes the next intent recorded for the application.
        // That intent is consumed, and the result is null when nothing was started, which
        // theRowsMapIconAnswersAnEventWithoutAMapPoint checks.
        tapped.performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLocationFilterNarrowsTheEvents() {
        ActivityController<EventsList> controller = events("Music");
        EventsList list = controller.get();
        // These two Music events come from the backend data, not from setUp.
        assertEquals(Arrays.asList("Carriacou Maroon Festival", "Jazz on the Beach"), names(list));

        list.findViewById(R.id.txtEventsListLocationChange).performClick();
        LocationFilter filter = next(list, LocationFilter.class);
        ListView cities = filter.findViewById(R.id.lvLocationFilter);
        pumpUntil("cities", () -> cities.getCount() > 0);
        // Passing false only changes the text of the search field without submitting it, and the
        // city list filters on that text.
        searchView(filter).setQuery("Hillsborough", false);
        idle();
        // The first row that matches shows the state and the country, not the city itself.
        assertEquals("Carriacou, Grenada", ((TextView) cities.getChildAt(0).findViewById(R.id.txtRawLocationFilterState)).getText().toString());
        tap(cities, cities.getChildAt(0));
        // Tapping a city makes the layout with the choices visible. The city choice then sets the
        // label to city, state and country.
        assertTrue(filter.findViewById(R.id.layoutLocationFilter).isShown());
        filter.findViewById(R.id.rbLocationFilterCity).performClick();
        assertEquals("Hillsborough, Carriacou, Grenada", ((TextView) filter.findViewById(R.id.txtLocationFilter)).getText().toString());
        filter.finish();

        // The list picks up the chosen location only when it comes back to the foreground, so a
        // pause and resume take the place of returning from the filter screen.
        controller.pause().resume();
        assertEquals(Arrays.asList("Carriacou Maroon Festival"), names(list));
        assertEquals("Showing all listings in Hillsborough, Carriacou, Grenada",
                ((TextView) list.findViewById(R.id.txtEventsListLocation)).getText().toString());
    }

    @Test
    public void anotherCityUnderTheCheckedChoiceIsTheOneShown() {
        LocationFilter filter = Robolectric.buildActivity(LocationFilter.class).setup().get();
        ListView cities = filter.findViewById(R.id.lvLocationFilter);
        pumpUntil("cities", () -> cities.getCount() > 0);
        // Chooses Grenville under the city choice and confirms it. A second search and tap must
        // then replace the label with Hillsborough while the city choice stays checked.
        searchView(filter).setQuery("Grenville", false);
        tap(cities, cities.getChildAt(0));
        filter.findViewById(R.id.rbLocationFilterCity).performClick();
        filter.findViewById(R.id.btnLocationFilter).performClick();
        searchView(filter).setQuery("Hillsborough", false);
        tap(cities, cities.getChildAt(0));
        assertEquals("Hillsborough, Carriacou, Grenada", text(filter, R.id.txtLocationFilter));
    }

    @Test
    public void aSearchBeforeTheCitiesArriveFindsNothing() {
        // With this flag off, the city list stays empty, so the submitted search below has no rows
        // to filter and the count is 0.
        Constants.IS_INTERNET = false;
        LocationFilter filter = Robolectric.buildActivity(LocationFilter.class).setup().get();
        searchView(filter).setQuery("Grenville", true);
        assertEquals(0, filter.<ListView>findViewById(R.id.lvLocationFilter).getCount());
    }

    @Test
    public void aCategoryShowsItsEventsSlidesAndSearch() {
        EventsList list = events("Festivals").get();
        // The Festivals tile passes its category id as the "eveid" extra.
        assertEquals("1", list.getIntent().getStringExtra("eveid"));
        assertEquals(Arrays.asList("Chocolate Festival Tour", "Spicemas Parade"), names(list));

        // "belmont" is in neither event's name, so the search matches on more than the name field.
        searchView(list).setQuery("belmont", false);
        assertEquals(Arrays.asList("Chocolate Festival Tour"), names(list));

        BaseSliderView slide = list.<SliderLayout>findViewById(R.id.sliderEventsHeader).getCurrentSlider();
        // Each slide's bundle holds its name under "extra", which is the key used to look up the
        // slide's eve_sliders row.
        String name = slide.getBundle().getString("extra");
        String[] row = query("SELECT count, link FROM eve_sliders WHERE name = ?", name).get(0);
        Intent web = started(slide.getView());
        assertEquals(WebPage.class.getName(), web.getComponent().getClassName());
        assertEquals(row[1], web.getStringExtra("url"));
        // The click raises the stored count by one, and this happens later than the click. For
        // example, a count of "4" before the click makes the code wait until the query returns
        // "5".
        pumpUntil("the slide's count", () -> query("SELECT count FROM eve_sliders WHERE name = ?", name).get(0)[0]
                .equals(String.valueOf(Integer.parseInt(row[0]) + 1)));
    }

    @Test
    public void detailsShowTheEventAndEachActionStartsItsIntent() throws Exception {
        EventsList list = events("Sports").get();
        AdapterView<?> grid = list.findViewById(R.id.gridEventsList);
        tap(grid, withText(grid, "Spice Run 10K"));
        EventDetails details = next(list, EventDetails.class);
        List<String> shown = texts(details.getWindow().getDecorView());
        // The date stored as "9/5/2025" is shown day first as "05-09-2025", followed by "@" and
        // the time as it is stored.
        for (String text : new String[]{"Spice Run 10K", "Landmark: Tanteen", "Queen's Park", "05-09-2025 @06:15 AM", "05-09-2025 @10:45 AM", "4734409001"})
            assertTrue(text + " in " + shown, shown.contains(text));

        Intent calendar = started(details.findViewById(R.id.layoutEventDetailsCalendar));
        // The expected times go through the same default time zone as the app's own parsing, so
        // the millisecond values compare equal.
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy hh:mm a", Locale.US);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals(format.parse("9/5/2025 06:15 AM").getTime(), calendar.getLongExtra("beginTime", 0));
        assertEquals(format.parse("9/5/2025 10:45 AM").getTime(), calendar.getLongExtra("endTime", 0));
        assertEquals("Spice Run 10K", calendar.getStringExtra("title"));
        assertEquals("Ten km through town", calendar.getStringExtra("description"));
        assertEquals("Queen's Park", calendar.getStringExtra("eventLocation"));
        // The event has no "rrule" extra, so the calendar entry is a single, non-repeating event.
        assertFalse(calendar.hasExtra("rrule"));

        // Sharing starts a chooser, and the actual share intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = started(details.findViewById(R.id.layoutEventDetailsShare)).getParcelableExtra(Intent.EXTRA_INTENT);
        // The venue and the city are joined by a bare comma, giving "Queen's Park,Gouyave".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Spice Run 10K @ Queen's Park,Gouyave on 05-09-2025 @06:15 AM"));

        // Reports that the device can place calls, so tapping the phone row starts a dial intent.
        shadowOf(details.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertEquals(Uri.parse("tel:4734409001"), started(details.findViewById(R.id.layoutEventDetailsPhone)).getData());
        // Email is also wrapped in a chooser. The scheme-specific part of its data URI is the bare
        // address.
        Intent mail = started(details.findViewById(R.id.layoutEventDetailsEmail)).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("run@spice.example", mail.getData().getSchemeSpecificPart());
        assertEquals("http://www.spice-run.example", started(details.findViewById(R.id.layoutEventDetailsWebsite)).getStringExtra("url"));
        Intent preview = started(details.findViewById(R.id.imgEventDetails));
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("img_url").endsWith("/grid/admin/upload/green.png"));
        Intent map = started(details.findViewById(R.id.layoutEventDetailsAddress));
        // The map intent carries the whole event object as a Serializable extra, not only its
        // coordinates.
        assertEquals("Spice Run 10K", ((BeanEvents.Result) map.getSerializableExtra("event_details")).getName());
    }

    @Test
    public void aOneWordOrganizerIsNamedInTheDetails() {
        EventsList list = events("Sports").get();
        AdapterView<?> grid = list.findViewById(R.id.gridEventsList);
        tap(grid, withText(grid, "Beach Cleanup"));
        assertTrue(texts(next(list, EventDetails.class).getWindow().getDecorView()).contains("Kim"));
        // Narrows the same grid to Reef Swim, so its row is laid out when withText looks for it.
        // That row has no organizer account, and its details must still show the venue.
        searchView(list).setQuery("Reef Swim", false);
        idle();
        tap(grid, withText(grid, "Reef Swim"));
        assertTrue(texts(next(list, EventDetails.class).getWindow().getDecorView()).contains("Morne Rouge"));
    }

    /** The map icon of the event's row. */
    private static View mapIcon(EventsList list, String event) {
        // Starts at the parent of the name's text view and climbs until it reaches an ancestor
        // that holds the map icon, which is the row itself.
        View row = (View) withText(list.findViewById(R.id.gridEventsList), event).getParent();
        while (row.findViewById(R.id.imgRawEventsListMap) == null)
            row = (View) row.getParent();
        return row.findViewById(R.id.imgRawEventsListMap);
    }

    @Test
    public void theRowsMapShowsTheEventsMarkerAndDirections() {
        EventsList list = events("Sports").get();
        Intent intent = started(mapIcon(list, "Spice Run 10K"));
        EventMap map = Robolectric.buildActivity(EventMap.class, intent).setup().get();
        GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.mapEventMap)).getMapAsync(m -> google[0] = m);
        assertEquals(1, google[0].getMarkers().size());
        // The stored strings "12.1650" and "-61.7290" are parsed into the marker's position.
        assertEquals(new LatLng(12.1650, -61.7290), google[0].getMarkers().get(0).getPosition());
        assertTrue(texts(map.getWindow().getDecorView()).contains("Landmark: Tanteen"));

        Toolbar toolbar = map.findViewById(R.id.toolbar);
        // Fires the toolbar menu item with id 0, the directions action this test exercises.
        toolbar.getMenu().performIdentifierAction(0, 0);
        // Without the maps package installed, the action shows an install prompt instead of
        // starting anything.
        pumpUntil("the install dialog", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Install Google Maps to get Direction"));
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Once this package is installed, the same action starts a view intent.
        shadowOf(map.getPackageManager()).installPackage(maps);
        toolbar.getMenu().performIdentifierAction(0, 0);
        pumpUntil("the directions", () -> shadowOf(map).peekNextStartedActivity() != null);
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The coordinates are formatted as doubles, so "12.1650" shows up as "12.165" in the geo
        // URI.
        assertTrue(directions.getDataString().startsWith("geo:12.165,-61.729?q="));
    }

    @Test
    public void theRowsMapIconAnswersAnEventWithoutAMapPoint() {
        assertEquals(null, started(mapIcon(events("Sports").get(), "Beach Cleanup")));
        assertEquals("Location for Map not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEventIsSubmittedAndStored() throws Exception {
        // A logged-in user whose id is "1". That id is the userid the stored row is expected to
        // carry.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("email", "1", "Demo User", "demo@example.com", "", "", "", "", "demo123", "");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EventsList list = events("Festivals").get();
        ActivityController<AddEvent> controller = Robolectric.buildActivity(AddEvent.class, started(list.findViewById(R.id.layoutAddEvent))).setup();
        AddEvent add = controller.get();
        // A dialog stays open while the categories load, and the form can be used only after it
        // closes.
        pumpUntil("categories", () -> !ShadowDialog.getLatestDialog().isShowing());

        add.findViewById(R.id.etAddEventCategory).performClick();
        AlertDialog categories = ShadowAlertDialog.getLatestAlertDialog();
        // Picks Sports by its index among the dialog's items. It is stored as cat_id 2, the same
        // id the Sports event in setUp uses.
        shadowOf(categories).clickOnItem(Arrays.asList(shadowOf(categories).getItems()).indexOf("Sports"));
        assertEquals("Sports", text(add, R.id.etAddEventCategory));
        type(add, R.id.etAddEventTitle, "Beach Cleanup Day");
        type(add, R.id.etAddEventDescription, "Bring gloves");
        add.findViewById(R.id.etAddEventStartDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 10, 3);
        ok(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.etAddEventEndDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 10, 4);
        ok(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.etAddEventStartTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(19, 5);
        ok(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.etAddEventEndTime).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(0, 30);
        ok(ShadowDialog.getLatestDialog());

        add.findViewById(R.id.etAddEventCountry).performClick();
        idle();
        // The country picker is a dialog fragment found by its tag. Typing in its edit field
        // filters the list, and the first row is then tapped.
        Dialog picker = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER")).getDialog();
        ((EditText) picker.findViewById(android.R.id.edit)).setText("Jamaica");
        ListView countries = picker.findViewById(android.R.id.list);
        tap(countries, countries.getChildAt(0));
        type(add, R.id.etAddEventState, "Saint Andrew");
        type(add, R.id.etAddEventCity, "Kingston");
        type(add, R.id.etAddEventAddress, "Emancipation Park");
        add.<Switch>findViewById(R.id.switchEventFree).setChecked(true);

        add.findViewById(R.id.imgAddEventLocation).performClick();
        SelectAddressActivity address = next(add, SelectAddressActivity.class);
        ((SupportMapFragment) address.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(18.0, -76.8))));
        address.findViewById(R.id.btnAddress).performClick();

        File image = File.createTempFile("poster", ".png");
        // Copies a fixture image to a temp file, so the cursor below can give a real file path for
        // the picked URI.
        Files.copy(new File("stubs/backend/upload/green.png").toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME));
        cursor.setResults(new Object[][]{{image.getPath(), "poster.png"}});
        Uri picked = Uri.parse("content://com.renbetix.grenada.test/images/7");
        shadowOf(add.getContentResolver()).setCursor(picked, cursor);
        add.findViewById(R.id.btnAddEventBrowse).performClick();
        // Delivers the picker result by hand, with the content URI that the cursor above is bound
        // to.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, AddEvent.RESULT_OK, new Intent().setData(picked));

        add.findViewById(R.id.btnAddEvent).performClick();
        // Waits until the result dialog titled "Success" appears, since the upload finishes after
        // the click.
        pumpUntil("the success dialog", () -> "Success".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ok(ShadowAlertDialog.getLatestAlertDialog());
        // Pressing OK on the success dialog finishes AddEvent, and destroying it ends its
        // lifecycle before the stored row is read.
        assertTrue(add.isFinishing());
        controller.destroy();
        // The last column yields "1" when a non-empty image name was stored. The expected approved
        // value of "0" means a submitted event is stored as not yet approved.
        String[] row = query("SELECT e.cat_id, userid, event_date, event_time, end_date, end_time, description, country, state, city, "
                + "venue, latitude, longitude, eve_type, approved, e.image <> '' FROM events e WHERE name = 'Beach Cleanup Day'").get(0);
        assertEquals(Arrays.asList("2", "1", "11/3/2025", "07:05 PM", "11/4/2025", "12:30 AM", "Bring gloves", "Jamaica",
                "Saint Andrew", "Kingston", "Emancipation Park", "18.0", "-76.8", "paid", "0", "1"), Arrays.asList(row));
    }

    @Test
    public void aPictureWithoutAFilePathIsNotTaken() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddEvent add = Robolectric.buildActivity(AddEvent.class).setup().get();
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME));
        // A null DATA column means the picked image has no file path. The screen must then show a
        // toast and close the cursor.
        cursor.setResults(new Object[][]{{null, "cloud.png"}});
        Uri picked = Uri.parse("content://com.renbetix.grenada.test/images/8");
        shadowOf(add.getContentResolver()).setCursor(picked, cursor);
        add.findViewById(R.id.btnAddEventBrowse).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, AddEvent.RESULT_OK, new Intent().setData(picked));
        assertEquals("Can't open this picture, please choose another", ShadowToast.getTextOfLatestToast());
        assertTrue(cursor.isClosed());
    }

    @Test
    public void incompleteEventsAreRefused() {
        AddEvent add = Robolectric.buildActivity(AddEvent.class).setup().get();
        pumpUntil("categories", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Each press reports only the first missing field, in the order category, title,
        // description. Filling one field moves the message to the next.
        add.findViewById(R.id.btnAddEvent).performClick();
        assertEquals("Please select event category", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.etAddEventCategory).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        add.findViewById(R.id.btnAddEvent).performClick();
        assertEquals("Please enter event title", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etAddEventTitle, "No description");
        add.findViewById(R.id.btnAddEvent).performClick();
        assertEquals("Please enter event description", ShadowToast.getTextOfLatestToast());
        // No event with this title may be stored after these refused submits.
        assertTrue(query("SELECT id FROM events WHERE name = 'No description'").isEmpty());
    }

    @Test
    public void aCategoryListErrorShowsTheServersMessage() {
        // Renames the table so that loading the categories fails with a server error.
        query("ALTER TABLE eve_categories RENAME TO eve_categories_away");
        try {
            Robolectric.buildActivity(AddEvent.class).setup();
            pumpUntil("the message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Server error"));
        } finally {
            // Restores the table in finally, so later tests have it back even if the wait above
            // fails.
            query("ALTER TABLE eve_categories_away RENAME TO eve_categories");
        }
    }

    @Test
    public void promoteOpensAddEventOrAsksToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 5 opens the promote screen.
        main.displayView(5);
        idle();
        View submit = main.findViewById(R.id.layoutPromoteSubmitEvent);
        submit.performClick();
        idle();
        // Without a session, tapping submit asks the user to log in instead of opening AddEvent.
        androidx.appcompat.app.AlertDialog login = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(login.getWindow().getDecorView()).contains("Please login to continue"));
        Intent intent = started(login.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(LoginOrRegister.class.getName(), intent.getComponent().getClassName());
        // The login screen is opened with "inside_login" as its login_type.
        assertEquals("inside_login", intent.getStringExtra("login_type"));

        new SessionManager(main).createLoginSession("email", "1", "Demo User", "demo@example.com", "", "", "", "", "demo123", "");
        // After the login session is created, the same view starts AddEvent.
        assertEquals(AddEvent.class.getName(), started(submit).getComponent().getClassName());
        Intent web = started(main.findViewById(R.id.layoutPromoteClassifieds));
        assertEquals("http://www.classifieds-site.example", web.getStringExtra("url"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * DatePickerDialog and TimePickerDialog both extend AlertDialog, so this works for the pickers
     * too. Pressing the positive button commits the chosen value.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
