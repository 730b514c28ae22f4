/*
 * Walks the business directory under Robolectric, from the drawer through categories,
 * subcategories, the business list and its map, to a business's details, gallery and rating
 * screens. Each screen's texts and the intents it starts are checked. Every activity is built from
 * the intent the previous screen started. Waits use pumpUntil on a visible or database effect of
 * an asynchronous request. Rows and ratings the tests write are deleted or reset afterwards, and
 * any list activity that was built is paused and stopped, so one test's data does not reach the
 * next.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static com.renbetix.grenada.TestSupport.texts;
import static com.renbetix.grenada.TestSupport.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.renbetix.grenada.business.PlaceDetails;
import com.renbetix.grenada.business.PlaceGallery;
import com.renbetix.grenada.business.PlaceMap;
import com.renbetix.grenada.business.PlaceRate;
import com.renbetix.grenada.business.PlacesList;
import com.renbetix.grenada.business.PlacesSubCategory;
import com.renbetix.grenada.location.LocationFilter;
import com.renbetix.grenada.model.BeanBusiness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 11 (businesses: categories → subcategories → list → details, gallery, map, rating) and 12 (malls, institutions). */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
    /**
     * Kept so that tearDown can pause and stop the list that list() built, and stays null in tests
     * that never build one.
     */
    private ActivityController<PlacesList> listController;

    @Before
    public void setUp() {
        TestSupport.backend();
    }

    @After
    public void tearDown() {
        // Pausing and stopping takes the list activity out of the foreground before the next test.
        if (listController != null)
            listController.pause().stop();
        // Removes the business that the map and gallery tests insert.
        query("DELETE FROM businesses WHERE name = 'Coordinate-free Inn'");
        query("DELETE FROM ratings WHERE business_id = 4 AND userid = 1");
        // Restores business 4 to a mean of 5.0 over 1 rating, which the rating test's expected 4.0
        // over 2 depends on.
        query("UPDATE businesses SET avg_rating = '5.0', total_rating = '1' WHERE id = 4");
    }

    /** Drawer row 4, waiting until the categories and the banner slider have loaded. */
    private MainActivity places() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(4);
        // The category grid and the banner slider both fill in asynchronously, and slide returns
        // null until the slider holds a slide.
        pumpUntil("categories and banners", () -> texts(main.findViewById(R.id.gridPlaces)).contains("Restaurants") && slide(main) != null);
        return main;
    }

    private static BaseSliderView slide(Activity activity) {
        try {
            return ((SliderLayout) activity.findViewById(R.id.sliderPlaces)).getCurrentSlider();
        } catch (RuntimeException noSlidesYet) {
            return null;
        }
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Waits until from has started some activity, then next takes it as the given type.
        pumpUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    private static void tap(AdapterView<?> grid, String text) {
        View row = withText(grid, text);
        // withText can find a view nested inside a row, so climbing to the grid's direct child
        // gives the row. Its child index is then used as both position and id, which matches the
        // adapter position only while the grid's first visible item is item 0.
        while (row.getParent() != grid)
            row = (View) row.getParent();
        int position = grid.indexOfChild(row);
        grid.performItemClick(row, position, position);
    }

    /** Businesses → category → subcategory: the list as PlacesSubCategory starts it. */
    private PlacesList list(String category, String subcategory) {
        MainActivity main = places();
        tap(main.findViewById(R.id.gridPlaces), category);
        PlacesSubCategory sub = next(main, PlacesSubCategory.class);
        tap(sub.findViewById(R.id.gridPlacesSubCategory), subcategory);
        // The list is built from the intent the subcategory screen started, so it gets that
        // screen's extras. Its controller is kept for pause, resume and tearDown.
        listController = Robolectric.buildActivity(PlacesList.class, shadowOf(sub).getNextStartedActivity()).setup();
        return listController.get();
    }

    /** The business names of the list's rows, each row bound as the list binds it. */
    private static List<String> rows(PlacesList list) {
        ListView view = list.findViewById(R.id.listPlacesList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            names.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.txtRawPlacesListName)).getText().toString());
        return names;
    }

    private PlaceDetails details(String category, String subcategory, String business) {
        PlacesList list = list(category, subcategory);
        tap(list.findViewById(R.id.listPlacesList), business);
        return next(list, PlaceDetails.class);
    }

    @Test
    public void drawerShowsCategoriesAndABannerTapCountsAndOpensItsLink() {
        MainActivity main = places();
        assertTrue(texts(main.findViewById(R.id.gridPlaces)).containsAll(Arrays.asList("Hotels", "Where to stay", "Restaurants")));
        // The test maps the zero-based slider position p to banner id p + 1, so position 0 reads
        // banner 1.
        String id = String.valueOf(((SliderLayout) main.findViewById(R.id.sliderPlaces)).getCurrentPosition() + 1);
        String[] banner = query("SELECT count, link FROM busbanners WHERE id = ?", id).get(0);

        slide(main).getView().performClick();
        // The banner tap must raise the server-side count by exactly one, for example from 7 to 8,
        // and then open the banner's link in WebPage.
        pumpUntil("the banner count", () -> query("SELECT count FROM busbanners WHERE id = ?", id).get(0)[0]
                .equals(String.valueOf(Integer.parseInt(banner[0]) + 1)));
        assertEquals(banner[1], next(main, WebPage.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void aCategoryShowsItsSubcategoriesAndASubcategoryItsBusinesses() {
        PlacesList list = list("Restaurants", "Seafood");
        assertEquals("Restaurants > Seafood", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        // Each row gives four texts: name, mean rating, the rating count with its leading
        // separator, and address.
        assertEquals(Arrays.asList("Grenville Grill", "3.0", " | 1 Ratings", "Main Street, Grenville",
                "Harbour Fish House", "4.5", " | 2 Ratings", "Wharf Road, St. George's"), glyphless(texts(list.findViewById(R.id.listPlacesList))));
    }

    /** Drops the Font Awesome heart and map glyphs (private-use characters) from the texts. */
    private static List<String> glyphless(List<String> texts) {
        // Only a text made of a single private-use character is dropped, while longer texts stay.
        texts.removeIf(t -> t.length() == 1 && Character.getType(t.charAt(0)) == Character.PRIVATE_USE);
        return texts;
    }

    @Test
    public void sortSearchAndLocationNarrowTheListAndTheBottomBannerShows() {
        PlacesList list = list("Restaurants", "Seafood");
        View ads = list.findViewById(R.id.imgAds);
        // The bottom banner is shown and gets its click listener only once its data has loaded, so
        // the wait checks both.
        pumpUntil("the bottom banner", () -> ads.isShown() && ads.hasOnClickListeners());
        String[] banner = query("SELECT count, link FROM banners WHERE id = 1").get(0);
        ads.performClick();
        pumpUntil("the ad count", () -> query("SELECT count FROM banners WHERE id = 1").get(0)[0]
                .equals(String.valueOf(Integer.parseInt(banner[0]) + 1)));
        assertEquals(banner[1], next(list, WebPage.class).getIntent().getStringExtra("url"));

        sortBy(list, "Ratings");
        // Sorting by ratings puts 4.5 before 3.0, and the alphabetical sort below brings back name
        // order.
        assertEquals(Arrays.asList("Harbour Fish House", "Grenville Grill"), rows(list));
        sortBy(list, "Alphabaticaly (a-z)");
        assertEquals(Arrays.asList("Grenville Grill", "Harbour Fish House"), rows(list));

        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // "lobster" appears in neither business name, so the search must match some other field of
        // Harbour Fish House.
        search.setQuery("lobster", true);
        assertEquals(Arrays.asList("Harbour Fish House"), rows(list));
        // Clears the query, so only the location narrows the next result.
        search.setQuery("", false);

        list.findViewById(R.id.txtPlacesListLocationChange).performClick();
        LocationFilter filter = next(list, LocationFilter.class);
        ListView locations = filter.findViewById(R.id.lvLocationFilter);
        pumpUntil("locations", () -> texts(locations).contains("Grenville"));
        tap(locations, "Grenville");
        filter.findViewById(R.id.rbLocationFilterCity).performClick();
        // Choosing the city option ends the filter screen, and pausing then resuming the list lets
        // it apply the stored location.
        listController.pause().resume();
        assertEquals(Arrays.asList("Grenville Grill"), rows(list));
        // The banner line must name the chosen town with its parish and country.
        assertEquals("Showing all listings in Grenville, St. Andrew, Grenada",
                ((TextView) list.findViewById(R.id.txtPlacesListLocation)).getText().toString());
    }

    private static void sortBy(PlacesList list, String order) {
        list.findViewById(R.id.btnPlacesListSortBy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView orders = dialog.findViewById(R.id.listDialog);
        // Items are matched by their exact label, so a misspelt or changed label clicks nothing
        // and the dialog-closed assertion fails.
        for (int i = 0; i < orders.getCount(); i++)
            if (order.equals(orders.getItemAtPosition(i)))
                orders.performItemClick(null, i, i);
        // The sort dialog must close itself once an order is chosen.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMapShowsOneMarkerPerPlacedBusinessAndAMarkerOpensIt() {
        // The business inserted without coordinates must get no marker, so the two markers
        // expected belong to the subcategory's businesses that have coordinates.
        query("INSERT INTO businesses (subcategory_id, name, address) VALUES (3, 'Coordinate-free Inn', 'Somewhere')");
        PlacesList list = list("Hotels", "Beach Resorts");
        list.findViewById(R.id.btnPlacesListMap).performClick();
        assertTrue(list.findViewById(R.id.linearMapPlacesList).isShown());
        assertEquals(2, map(list).getMarkers().size());
        assertMarkerOpens(list, 12.0236, "Spice Bay Resort");
    }

    private static GoogleMap map(PlacesList list) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) list.getSupportFragmentManager().findFragmentById(R.id.mapPlacesList)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** Taps the marker at that latitude: its panel shows the business, and a tap on the panel opens it. */
    private static void assertMarkerOpens(PlacesList list, double latitude, String business) {
        GoogleMap map = map(list);
        // Markers are found by exact latitude, and get() fails when no marker has it.
        map.clickMarker(map.getMarkers().stream().filter(m -> m.getPosition().latitude == latitude).findFirst().get());
        View info = list.findViewById(R.id.layoutRawPlacesListInfo);
        assertTrue(texts(info).contains(business));
        info.performClick();
        // A tap on the panel must start an activity carrying the tapped business in
        // "business_details".
        BeanBusiness.Product opened = (BeanBusiness.Product) shadowOf(list).getNextStartedActivity().getSerializableExtra("business_details");
        assertEquals(business, opened.getName());
    }

    @Test
    public void relevanceRestoresTheOrderAndMarkersOpenTheirOwnBusinessAfterASortOrASearch() {
        PlacesList list = list("Restaurants", "Seafood");
        sortBy(list, "Ratings");
        sortBy(list, "Relevance");
        // Choosing Relevance after a Ratings sort must bring back the list's first order.
        assertEquals(Arrays.asList("Grenville Grill", "Harbour Fish House"), rows(list));

        sortBy(list, "Ratings");
        list.findViewById(R.id.btnPlacesListMap).performClick();
        // After a sort, and again after a search, each marker must still open its own business,
        // located by latitude.
        assertMarkerOpens(list, 12.1222, "Grenville Grill");
        ((SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("lobster", true);
        assertMarkerOpens(list, 12.0522, "Harbour Fish House");
    }

    @Test
    public void aBusinessWithoutPicturesOpensNoGallery() {
        query("INSERT INTO businesses (subcategory_id, name, address) VALUES (3, 'Coordinate-free Inn', 'Somewhere')");
        PlaceDetails details = details("Hotels", "Beach Resorts", "Coordinate-free Inn");
        details.findViewById(R.id.imgPlaceDetails).performClick();
        // With no pictures, a tap on the main image must start nothing.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void detailsShowTheBusinessCountTheVisitAndEachActionStartsItsIntent() {
        String visits = query("SELECT count FROM businesses WHERE id = 1").get(0)[0];
        PlaceDetails details = details("Restaurants", "Seafood", "Harbour Fish House");
        assertTrue(texts(details.getWindow().getDecorView()).containsAll(Arrays.asList("Restaurants > Seafood", "Harbour Fish House",
                "4.5", " | 2 Ratings", "4734400001", "4734400002", "fish@harbour.example", "GALLERY (3)")));
        // The visit count is read before the screen opens, and it must change, which shows the
        // details screen reported the visit.
        pumpUntil("the visit count", () -> !query("SELECT count FROM businesses WHERE id = 1").get(0)[0].equals(visits));

        // Telephony is switched on so the call action can start, and the second contact layout
        // must dial the second number.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertEquals("tel:4734400002", action(details, R.id.layoutPlaceDetailsContact2).getDataString());
        // The e-mail and share actions are wrapped in a chooser, so the real intent is in
        // EXTRA_INTENT.
        Intent mail = action(details, R.id.layoutPlaceDetailsEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("fish@harbour.example", mail.getData().getSchemeSpecificPart());
        assertEquals("http://www.harbour-fish.example", action(details, R.id.layoutPlaceDetailsWebsite).getStringExtra("url"));
        Intent share = action(details, R.id.layoutPlaceDetailsShare).getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text joins the name and website with "@" after a fixed opening.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out! Harbour Fish House@http://www.harbour-fish.example"));

        details.findViewById(R.id.layoutPlaceDetailsMap).performClick();
        PlaceMap map = next(details, PlaceMap.class);
        GoogleMap[] googleMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> googleMap[0] = m);
        assertEquals(1, googleMap[0].getMarkers().size());
        // A delta of 0 requires the marker's longitude to equal the stored value exactly.
        assertEquals(-61.7513, googleMap[0].getMarkers().get(0).getPosition().longitude, 0);
    }

    private static Intent action(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theGalleryShowsThePicturesAndSavesOneOnceStorageIsAllowed() throws Exception {
        PlaceDetails details = details("Restaurants", "Seafood", "Harbour Fish House");
        AdapterView<?> strip = details.findViewById(R.id.galleryPlaceDetailsImages);
        // Position 2 of the strip opens the gallery at that picture, whose description must be
        // "Terrace".
        strip.performItemClick(null, 2, 2);
        PlaceGallery gallery = next(details, PlaceGallery.class);
        assertEquals("Terrace", ((SliderLayout) gallery.findViewById(R.id.sliderPlaceGallery)).getCurrentSlider().getDescription());

        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        // The toolbar item with id 0 asks for storage permission before anything is saved.
        toolbar.getMenu().performIdentifierAction(0, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        // Granting the permission under request code 1 starts the download into Pictures.
        gallery.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        pumpUntil("the saved picture", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Image saved"));
        // The file is named after the URL's last segment, as DownloadImage names it, so the
        // current picture is saved as blue.png.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "blue.png");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/upload/blue.png")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aRatingIsStoredAndChangesTheMeanAndLoggedOutUsersAreAskedToLogIn() {
        PlaceDetails details = details("Hotels", "Beach Resorts", "Spice Bay Resort");
        details.findViewById(R.id.layoutPlaceDetailsRate).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Please login to continue"));
        // When a logged-out user accepts the prompt, the login screen must open with
        // "inside_login".
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(details).getNextStartedActivity();
        assertEquals(LoginOrRegister.class.getName(), login.getComponent().getClassName());
        assertEquals("inside_login", login.getStringExtra("login_type"));

        // A session for user 1 is written directly, so the second tap reaches the rating screen.
        new SessionManager(details).createLoginSession("email", "1", "Demo User", "demo@example.com", "", "", "", "", "demo123", "");
        details.findViewById(R.id.layoutPlaceDetailsRate).performClick();
        PlaceRate rate = next(details, PlaceRate.class);
        rate.findViewById(R.id.btnPlaceRate).performClick();
        // Submitting with no stars is refused at once with a toast.
        assertEquals("Please select a rating", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rate.findViewById(R.id.ratingPlaceRate)).setRating(3);
        ((EditText) rate.findViewById(R.id.etPlaceRateReview)).setText("Quiet rooms");
        rate.findViewById(R.id.btnPlaceRate).performClick();
        pumpUntil("the rating", rate::isFinishing);
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"3", "Quiet rooms"}, query("SELECT rating, review FROM ratings WHERE business_id = 4 AND userid = 1").get(0));
        // Starting from 5.0 over one rating, adding a 3 gives (5 + 3) / 2 = 4.0 over 2 ratings.
        assertArrayEquals(new String[]{"4.0", "2"}, query("SELECT avg_rating, total_rating FROM businesses WHERE id = 4").get(0));
    }

    @Test
    public void mallsAndInstitutionsOpenTheirSubcategories() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drawer rows 6 and 13 each go straight to a subcategory screen and skip the category
        // grid.
        main.displayView(6);
        PlacesSubCategory malls = started(main, PlacesSubCategory.class);
        assertTrue(texts(malls.getWindow().getDecorView()).containsAll(Arrays.asList("Shopping Malls", "Malls")));
        main.displayView(13);
        PlacesSubCategory institutions = started(main, PlacesSubCategory.class);
        assertTrue(texts(institutions.getWindow().getDecorView()).containsAll(Arrays.asList("Public Institutions", "Ministries")));
    }
}
