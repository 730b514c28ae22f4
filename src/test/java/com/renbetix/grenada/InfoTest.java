/*
 * Robolectric tests open several information screens of MainActivity through displayView or
 * displayViewMore: obituary links and death announcements, a category map with Google Map markers,
 * an information list, useful links and about pages. Each test waits for backend data, taps rows
 * or views, and checks the text shown and the intents started. tap() waits for a row by its text
 * before clicking it, search() types into the toolbar's SearchView, started() takes the next
 * started intent, and map() reads a fragment's GoogleMap through its callback.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static com.renbetix.grenada.TestSupport.texts;
import static com.renbetix.grenada.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.grenada.model.BeanHistoricPlaces;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs 16 (obituaries), 17 (Pure Grenada), 18 (NaDMA), 20 (useful links) and 21 (About pages). */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built, since the screens fetch their
        // lists as soon as they open.
        TestSupport.backend();
    }

    private static void idle() {
        // Runs every task queued on the main looper so clicks and loads posted there take effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity open(int drawerRow) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(drawerRow);
        idle();
        return main;
    }

    /** Waits for the list to show the given row, then taps it. */
    private static void tap(AdapterView<?> list, String text) {
        // Rows arrive asynchronously, so the helper first waits until the text is anywhere in the
        // list.
        pumpUntil(text, () -> texts(list).contains(text));
        // Only attached children are searched; if the matching row is not among them, the loop
        // ends without a click.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) {
                // Adding getFirstVisiblePosition turns the child index into the adapter position
                // even when the list has scrolled; the id argument is the child index.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                idle();
                return;
            }
    }

    private static void search(Activity main, String text) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    private static Intent started(Activity from) {
        // getNextStartedActivity consumes the intent, so repeated calls walk through the started
        // activities in order; null means nothing started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Dialog categoryDialog() {
        // Waits for a dialog that holds the category list, not just any earlier dialog.
        pumpUntil("the category dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.listPureGrenadaCategory) != null);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static GoogleMap map(FragmentActivity activity) {
        AtomicReference<GoogleMap> map = new AtomicReference<>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapHistoricalPlaceMap)).getMapAsync(map::set);
        return map.get();
    }

    @Test
    public void obituaryLinksSearchAndOpenInWebPage() {
        MainActivity main = open(10);
        AdapterView<?> list = main.findViewById(R.id.lvObituries);
        pumpUntil("obituaries", () -> texts(list).containsAll(Arrays.asList("Grenada Funeral Notices", "Island Obituaries")));

        // The lower-case query still keeps Island Obituaries and drops the other link, so matching
        // ignores case.
        search(main, "island");
        assertEquals(Arrays.asList("Island Obituaries"), texts(list));
        tap(list, "Island Obituaries");
        Intent page = started(main);
        // A link opens WebPage with its URL and name passed as the url and title extras.
        assertEquals(WebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.island-obituaries.example", page.getStringExtra("url"));
        assertEquals("Island Obituaries", page.getStringExtra("title"));
    }

    @Test
    public void anObituaryRowReusedForOneWithoutAPictureKeepsThePlaceholder() {
        // Adds an obituary with an empty image; the finally block removes it so later tests see
        // the original rows.
        query("INSERT INTO obituaries (title, link, image) VALUES ('Carriacou Notices', 'http://www.carriacou-notices.example', '')");
        try {
            MainActivity main = open(10);
            ListView list = main.findViewById(R.id.lvObituries);
            pumpUntil("obituaries", () -> texts(list).contains("Carriacou Notices"));
            // Clearing the cache makes the first row's picture load afresh, so it is still loading
            // when the row is reused.
            ImageLoader.getInstance().clearMemoryCache();
            // a scroll hands the first row, its picture still loading, to the row without a picture
            View row = list.getAdapter().getView(0, null, list);
            list.getAdapter().getView(2, row, list);
            ImageView image = row.findViewById(R.id.imgRawObituries);
            // Waits up to two seconds or until the drawable changes; the assertion after it tells
            // the two outcomes apart.
            long end = System.currentTimeMillis() + 2000;
            pumpUntil("two seconds", () -> System.currentTimeMillis() > end
                    || shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.bg_noimage);
            assertEquals(R.drawable.bg_noimage, shadowOf(image.getDrawable()).getCreatedFromResId());
        } finally {
            query("DELETE FROM obituaries WHERE title = 'Carriacou Notices'");
        }
    }

    @Test
    public void deathAnnouncementOpensItsDetailsAndPicture() {
        MainActivity main = open(10);
        main.findViewById(R.id.btnDeathAnnouncements).performClick();
        AdapterView<?> list = main.findViewById(R.id.lvObituries);
        pumpUntil("announcements", () -> texts(list).contains("John Baptiste") && texts(list).contains("Mary Charles"));
        // Switching to announcements replaces the links in the same list view.
        assertFalse(texts(list).contains("Grenada Funeral Notices"));

        tap(list, "Mary Charles");
        DeathAnnouncementDetails details = next(main, DeathAnnouncementDetails.class);
        List<String> shown = texts(details.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Mary Charles", "04/15/2025", "St. George",
                "Teacher for forty years.", "04/22/2025", "Carenage Funeral Services")));
        // A website link expected absent from this announcement must not appear among the details.
        assertFalse(shown.contains("http://www.grenville-funeral.example"));
        // Tapping the picture opens ImagePreview with an img_url inside the backend's upload
        // folder.
        details.findViewById(R.id.imgDeathAnnouncementDetailsImage).performClick();
        Intent preview = started(details);
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("img_url").endsWith("/grid/admin/upload/purple.png"));
    }

    @Test
    public void checkedCategoriesShowTheirPlacesAndAMarkerLeadsToThePlaceMap() {
        MainActivity main = open(11);
        main.findViewById(R.id.txtPureGrenadaMap).performClick();
        Dialog dialog = categoryDialog();
        AdapterView<?> categories = dialog.findViewById(R.id.listPureGrenadaCategory);
        // The first three categories come in this order; later rows are not checked.
        assertEquals(Arrays.asList("Beaches", "Forts", "Gardens"), texts(categories).subList(0, 3));
        for (String name : new String[]{"Beaches", "Forts"})
            ((View) withText(categories, name).getParent()).findViewById(R.id.cbRawPureGrenadaCat).performClick();
        dialog.findViewById(R.id.btnPureGrenadaShow).performClick();

        PureGrenadaTouristMap tourist = next(main, PureGrenadaTouristMap.class);
        GoogleMap map = map(tourist);
        // Markers are added only after the places for the ticked categories load.
        pumpUntil("markers", () -> !map.getMarkers().isEmpty());
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers())
            titles.add(marker.getTitle());
        // The marker order is not fixed, so titles are compared as a set after the count is
        // checked.
        assertEquals(3, titles.size());
        assertEquals(new HashSet<>(Arrays.asList("Grand Anse Beach", "Levera Beach", "Fort George")), new HashSet<>(titles));
        // Relies on getMarkers returning the same order as the loop above.
        Marker fort = map.getMarkers().get(titles.indexOf("Fort George"));
        assertTrue(texts(tourist.findViewById(R.id.listHistoricalPlaceMap)).containsAll(Arrays.asList("Fort George", "Forts")));

        tourist.findViewById(R.id.txtHistoricalPlacesMap).performClick();
        assertTrue(map.clickMarker(fort));
        idle();
        View info = tourist.findViewById(R.id.layoutRawHistoricalPlaceInfo);
        assertTrue(texts(info).contains("Fort George"));
        info.performClick();
        HistoricalPlacesDetails details = next(tourist, HistoricalPlacesDetails.class);
        idle();
        List<String> shown = texts(details.getWindow().getDecorView());
        // The details show the place's name and phone number, and the email row stays hidden.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Fort George", "4734403002")));
        assertFalse(details.findViewById(R.id.layoutHistoricPlaceDetailsEmail).isShown());

        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView().performClick();
        HistoricalPlaceMap placeMap = next(details, HistoricalPlaceMap.class);
        assertTrue(texts(placeMap.findViewById(R.id.layoutRawHistoricalPlaceInfo)).contains("Fort George"));
        GoogleMap shownMap = map(placeMap);
        assertFalse(shownMap.getMarkers().isEmpty());
        for (Marker marker : shownMap.getMarkers()) {
            // Every marker on the single-place map sits at these coordinates, to within 1e-9.
            assertEquals(12.05, marker.getPosition().latitude, 1e-9);
            assertEquals(-61.753, marker.getPosition().longitude, 1e-9);
        }
    }

    @Test
    public void aMapReadyOnlyAfterThePlacesArrivedShowsTheirMarkers() {
        // Starts the map screen directly with the same cat_id value the dialog test sends.
        PureGrenadaTouristMap tourist = Robolectric.buildActivity(PureGrenadaTouristMap.class,
                new Intent().putExtra("cat_id", "1,3")).setup().get();
        pumpUntil("the places", () -> texts(tourist.findViewById(R.id.listHistoricalPlaceMap)).contains("Fort George"));
        // A map handed over only after the places arrived must still get all three markers.
        GoogleMap late = new GoogleMap();
        tourist.onMapReady(late);
        assertEquals(3, late.getMarkers().size());
    }

    @Test
    public void aCategoryRowReusedByTheListShowsAndSendsEachRowsOwnTick() {
        MainActivity main = open(11);
        main.findViewById(R.id.txtPureGrenadaMap).performClick();
        Dialog dialog = categoryDialog();
        ListView categories = dialog.findViewById(R.id.listPureGrenadaCategory);
        View beaches = withText(categories, "Beaches");
        // Climbs from the text view to the list's direct child, the row view that the adapter
        // recycles.
        while (beaches.getParent() != categories)
            beaches = (View) beaches.getParent();
        CheckBox box = beaches.findViewById(R.id.cbRawPureGrenadaCat);
        ((View) withText(categories, "Forts").getParent()).findViewById(R.id.cbRawPureGrenadaCat).performClick();
        // Both Forts and Beaches are now ticked before the row is reused.
        box.performClick();
        // a scroll hands the Beaches row to Gardens, and back
        categories.getAdapter().getView(2, beaches, categories);
        assertFalse(box.isChecked());
        categories.getAdapter().getView(0, beaches, categories);
        assertTrue(box.isChecked());
        dialog.findViewById(R.id.btnPureGrenadaShow).performClick();
        // The ticked rows are sent as the comma-separated cat_id "1,3".
        assertEquals("1,3", next(main, PureGrenadaTouristMap.class).getIntent().getStringExtra("cat_id"));
    }

    @Test
    public void pureGrenadaTilesAndAnEmptyChoice() {
        MainActivity main = open(11);
        View tiles = (View) main.findViewById(R.id.txtPureGrenadaMap).getParent();
        // The three tiles appear in this order.
        assertEquals(Arrays.asList("Map", "Website", "Contact"), texts(tiles));

        main.findViewById(R.id.txtPureGrenadaWebsite).performClick();
        assertEquals(main.getString(R.string.pure_grenada_url), started(main).getStringExtra("url"));
        main.findViewById(R.id.txtPureGrenadaContact).performClick();
        // The contact tile starts a chooser; its wrapped intent's scheme-specific part is the
        // address from the string resource.
        Intent mail = started(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.pure_grenada_email), mail.getData().getSchemeSpecificPart());

        main.findViewById(R.id.txtPureGrenadaMap).performClick();
        categoryDialog().findViewById(R.id.btnPureGrenadaShow).performClick();
        // Show with nothing ticked only warns and starts no activity.
        assertEquals("Please select at least one category", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void nadmaInformationListsThePlacesAndOpensTheirDetails() {
        MainActivity main = open(12);
        View tiles = (View) main.findViewById(R.id.txtPureGrenadaMap).getParent();
        // The same tile layout is reused here with two different labels.
        assertEquals(Arrays.asList("Website", "Information/Updates"), texts(tiles));
        withText(tiles, "Website").performClick();
        assertEquals("https://nadma.gd", started(main).getStringExtra("url"));

        withText(tiles, "Information/Updates").performClick();
        idle();
        AdapterView<?> grid = main.findViewById(R.id.gridHistoricPlaces);
        pumpUntil("places", () -> texts(grid).containsAll(Arrays.asList("Hurricane shelters", "Flood safety", "Earthquake drills")));
        // Search narrows the grid to one place; the empty query then restores all rows before the
        // tap.
        search(main, "drills");
        assertEquals(Arrays.asList("Earthquake drills"), texts(grid));
        search(main, "");
        tap(grid, "Hurricane shelters");
        HistoricalPlacesDetails details = next(main, HistoricalPlacesDetails.class);
        // The details screen receives the tapped place as the serializable places_details extra.
        assertEquals("Hurricane shelters", ((BeanHistoricPlaces.Result) details.getIntent().getSerializableExtra("places_details")).getName());
        assertTrue(texts(details.findViewById(R.id.toolbar)).contains("Hurricane shelters"));

        // The website, email and address rows open a web page, a mail chooser and
        // HistoricalPlaceMap in turn.
        details.findViewById(R.id.layoutHistoricPlaceDetailsWebsite).performClick();
        assertEquals("http://www.nadma-info.example", started(details).getStringExtra("url"));
        details.findViewById(R.id.layoutHistoricPlaceDetailsEmail).performClick();
        assertEquals("info@nadma.example", ((Intent) started(details).getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());
        details.findViewById(R.id.layoutHistoricPlaceDetailsAddress).performClick();
        assertEquals(HistoricalPlaceMap.class.getName(), started(details).getComponent().getClassName());
    }

    @Test
    public void usefulLinksListAndOpenTheirPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayViewMore(0);
        idle();
        AdapterView<?> list = main.findViewById(R.id.lvUsefulLinks);
        tap(list, "Airport");
        // Tapping a link leaves the list showing the names together with the link's URL text.
        assertTrue(texts(list).containsAll(Arrays.asList("Tourism Authority", "Weather", "http://www.airport-info.example")));
        Intent page = started(main);
        assertEquals(WebPage.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.airport-info.example", page.getStringExtra("url"));
        assertEquals("Airport", page.getStringExtra("title"));
    }

    @Test
    public void eachAboutPageShowsItsOwnText() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] pages = {R.string.about_page_about, R.string.about_page_how_works, R.string.about_page_faq, R.string.about_page_terms};
        for (int i = 0; i < pages.length; i++) {
            // Entries 2 to 5 of displayViewMore line up with the four string resources in order;
            // each must put its own text first in txtAbout.
            main.displayViewMore(2 + i);
            idle();
            assertEquals(main.getString(pages[i]), texts(main.findViewById(R.id.txtAbout)).get(0));
        }
    }
}
