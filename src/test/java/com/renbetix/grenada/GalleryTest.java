/*
 * Robolectric tests drive the gallery screen of MainActivity and the AddGallery activity, checking
 * what the screens show, which activity starts next, which toast appears and which rows and
 * uploaded files reach the backend's database. gallery() opens the screen and waits for the
 * albums, addGallery() logs in first and taps ADD, and pick() walks one Browse button through the
 * optional permission request and the image picker. The Pictures provider answers the query
 * AddGallery makes for the picked URI. It does so from two static fields, which pick() and the
 * tests set before each result is delivered.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static com.renbetix.grenada.TestSupport.texts;
import static com.renbetix.grenada.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbetix.grenada.adapter.AdapterPlaceGallery;
import com.renbetix.grenada.model.BeanBusiness;
import com.renbetix.grenada.model.BeanGallery;
import com.renbetix.grenada.parsing.Constants;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 19: gallery albums → pictures → preview, and AddGallery (new album, picture to an album). */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The device's picture gallery: answers the MediaStore columns AddGallery reads for a picked picture. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by pick() before the result is handed to the activity; query() dereferences it, so a
         * query made before any pick would throw.
         */
        static File file;
        /** False for a picture the gallery keeps online: its row has no file path. */
        static boolean withPath;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Builds one row with exactly the requested columns: the DATA column gets the absolute
            // path, or null when withPath is false, and every other column gets the bare file
            // name. For example, asking for DATA and DISPLAY_NAME yields the temp file's full path
            // and a name such as picked123.png.
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = columns[i].equals(MediaStore.Images.Media.DATA) ? (withPath ? file.getAbsolutePath() : null) : file.getName();
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * The provider is read-only for these tests: insert returns no URI and delete and update
         * report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Runs before every test, ahead of any activity being built, since the screens load their
        // data from the backend as soon as they open.
        TestSupport.backend();
        // Registers Pictures under the authority "media", the one in the content URI that pick()
        // returns as the chosen image.
        Robolectric.setupContentProvider(Pictures.class, "media");
        // withPath is static and one test sets it to false, so it is reset here to keep that from
        // carrying over; file needs no reset because every pick() overwrites it.
        Pictures.withPath = true;
    }

    private static MainActivity gallery() {
        // setup() takes the activity through create, start and resume before the drawer entry is
        // switched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(14);
        // The album list arrives asynchronously, so the helper blocks until the album name
        // Carnival appears anywhere in the window.
        pumpUntil("the albums", () -> texts(main.getWindow().getDecorView()).contains("Carnival"));
        return main;
    }

    private static GridView grid(MainActivity main) {
        return main.findViewById(R.id.gridGallery);
    }

    private static void tap(GridView grid, int position) {
        // The position is passed as both position and id, and getChildAt(position) assumes the
        // grid's first laid-out cell is position 0, which holds while nothing has scrolled.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Runs the main-looper work the click posted so its effects are visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapAdd(MainActivity main) {
        withText(main.getWindow().getDecorView(), "ADD").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void login() {
        // The second argument, "1", is the value the upload tests later expect in the userid
        // column of both gallery tables.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("email", "1", "Demo User",
                "demo@example.com", "", "", "", "", "demo123", "");
    }

    /** Logged in: drawer → Gallery → ADD. */
    private static AddGallery addGallery() {
        login();
        MainActivity main = gallery();
        tapAdd(main);
        // Turns the activity that the ADD tap started into a running AddGallery instance the test
        // can drive.
        return next(main, AddGallery.class);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static void click(Activity activity, int view) {
        activity.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a Browse button (granting storage when asked) and hands back a new picture as the gallery app does. */
    private static File pick(AddGallery add, int browse) throws Exception {
        // On the first Browse of an activity the app may ask for storage instead of opening the
        // picker; Robolectric records that request as a started activity with
        // ACTION_REQUEST_PERMISSIONS.
        click(add, browse);
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(picker.intent.getAction())) { // the user allows it
            ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
            // Grants the exact permissions asked for, then reports the grant back through the same
            // request code, after which the app is expected to start the real picker, read again
            // on the next line.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            picker = shadowOf(add).getNextStartedActivityForResult();
        }
        // Whichever route was taken, the last started activity must be an image picker.
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        File file = File.createTempFile("picked", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 64 by 48 PNG is written so its byte length can later be compared with the
            // uploaded copy through storedSize.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Must be set before receiveResult, because the activity queries the provider while it
        // handles the result.
        Pictures.file = file;
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return file;
    }

    /**
     * File.length() returns 0 for a missing file, so an upload that never landed fails the size
     * assertion instead of throwing.
     */
    private static String storedSize(String image) {
        return String.valueOf(new File(System.getProperty("backend.dir") + "/upload/" + image).length());
    }

    @Test
    public void albumsShowTheirPicturesAPictureOpensThePreviewAndBackReturns() {
        MainActivity main = gallery();
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("Beaches"));
        assertFalse(shown.contains("Pending Album"));

        // Tapping the second album replaces the grid's contents with that album's pictures; their
        // names are read from the adapter's BeanGallery.Image items instead of from views.
        tap(grid(main), 1);
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < grid(main).getAdapter().getCount(); i++)
            pictures.add(((BeanGallery.Image) grid(main).getAdapter().getItem(i)).getName());
        assertEquals(Arrays.asList("Jab Jab", "Pretty Mas"), pictures);

        // The first picture opens ImagePreview, which shows its name and receives an img_url
        // pointing into the backend's upload folder.
        tap(grid(main), 0);
        ImagePreview preview = next(main, ImagePreview.class);
        withText(preview.getWindow().getDecorView(), "Jab Jab");
        assertTrue(preview.getIntent().getStringExtra("img_url").endsWith("/grid/admin/upload/red.png"));

        // Back from the picture grid returns to the album grid instead of leaving the activity.
        main.onBackPressed();
        pumpUntil("the albums again", () -> texts(main.getWindow().getDecorView()).contains("Beaches"));
    }

    @Test
    public void addOpensAddGalleryWithTheAlbums() {
        AddGallery add = addGallery();
        click(add, R.id.txtAddGallerySelectAlbum);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker dialog lists its title, the approved albums in order and a Close button,
        // which Pending Album is absent from, as it is from the screen.
        assertEquals(Arrays.asList("Pick an Album", "Beaches", "Carnival", "Close"), texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void aNewAlbumIsStoredAndSelectedThenAPictureIsSentToIt() throws Exception {
        AddGallery add = addGallery();
        click(add, R.id.txtAddGalleryCreateAlbum);
        // Validation order: an empty name is reported first, then a missing image, so each press
        // below fixes exactly one problem.
        click(add, R.id.btnAddGalleryAlbum);
        assertEquals("Please enter album name", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etAddGalleryAlbumName, "Sunset Walk");
        click(add, R.id.btnAddGalleryAlbum);
        assertEquals("Please choose an album image", ShadowToast.getTextOfLatestToast());

        File cover = pick(add, R.id.btnAddGalleryBrowseAlbum);
        click(add, R.id.btnAddGalleryAlbum);
        // The picture section becoming visible marks the end of album creation; the toast and
        // label are only checked after it.
        pumpUntil("the album", () -> add.findViewById(R.id.layoutAddGallery).isShown());
        assertEquals("Gallery Album Successfully created and submitted for approval", ShadowToast.getTextOfLatestToast());
        withText(add.getWindow().getDecorView(), "Selected Album: Sunset Walk");
        String[] album = query("SELECT id, userid, approved, image FROM gallery_albums WHERE name = ?", "Sunset Walk").get(0);
        // The album belongs to the logged-in user ("1") and is stored with approved "0".
        assertEquals(Arrays.asList("1", "0"), Arrays.asList(album[1], album[2]));
        // Equal byte lengths show the uploaded cover is the picked file itself.
        assertEquals(String.valueOf(cover.length()), storedSize(album[3]));

        File picture = pick(add, R.id.btnAddGalleryBrowsePicture);
        click(add, R.id.btnAddGalleryPicture);
        // The picture's name is still checked after an image has been picked.
        assertEquals("Please enter picture name", ShadowToast.getTextOfLatestToast());
        type(add, R.id.etAddGalleryPictureName, "Red sky");
        click(add, R.id.btnAddGalleryPicture);
        // Success is shown as an AlertDialog whose text includes Album Image; waiting on its type
        // skips the progress dialog.
        pumpUntil("the picture", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Album Image");
        String[] row = query("SELECT album_id, userid, approved, image FROM gallery_images WHERE name = ?", "Red sky").get(0);
        // The picture links to the album just created, is owned by user "1" and waits with
        // approved "0".
        assertEquals(Arrays.asList(album[0], "1", "0"), Arrays.asList(row[0], row[1], row[2]));
        assertEquals(String.valueOf(picture.length()), storedSize(row[3]));
    }

    @Test
    public void aPictureForAPickedAlbumWhenStorageIsFirstAskedFromThePictureButton() throws Exception {
        AddGallery add = addGallery();
        click(add, R.id.txtAddGallerySelectAlbum);
        ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.listDialog);
        // Picks the second row of the album dialog; the label then confirms Carnival was selected.
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        withText(add.getWindow().getDecorView(), "Selected Album: Carnival");

        // This first Browse in the test is the picture button, so the storage permission route
        // runs through it rather than the album cover button.
        pick(add, R.id.btnAddGalleryBrowsePicture);
        type(add, R.id.etAddGalleryPictureName, "Steel band");
        click(add, R.id.btnAddGalleryPicture);
        pumpUntil("the picture", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("2", query("SELECT album_id FROM gallery_images WHERE name = ?", "Steel band").get(0)[0]);
    }

    @Test
    public void aPickedPictureWithoutAFilePathIsRefused() throws Exception {
        AddGallery add = addGallery();
        click(add, R.id.txtAddGalleryCreateAlbum);
        type(add, R.id.etAddGalleryAlbumName, "Harbour Lights");
        // A path-less row makes the DATA column null; the app then behaves as though no cover had
        // been chosen, giving the same toast as a missing image.
        Pictures.withPath = false;
        pick(add, R.id.btnAddGalleryBrowseAlbum);
        click(add, R.id.btnAddGalleryAlbum);
        assertEquals("Please choose an album image", ShadowToast.getTextOfLatestToast());

        Pictures.withPath = true;
        pick(add, R.id.btnAddGalleryBrowseAlbum);
        click(add, R.id.btnAddGalleryAlbum);
        // A cover with a path creates the album so the picture section is reachable for the second
        // half of the check.
        pumpUntil("the album", () -> add.findViewById(R.id.layoutAddGallery).isShown());
        Pictures.withPath = false;
        pick(add, R.id.btnAddGalleryBrowsePicture);
        type(add, R.id.etAddGalleryPictureName, "Red sky");
        click(add, R.id.btnAddGalleryPicture);
        // A picture without a path gets the picture section's own no-image toast.
        assertEquals("Please choose an image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyAnswerToAPictureSaysSoAndClosesTheProgressDialog() throws Exception {
        AddGallery add = addGallery();
        click(add, R.id.txtAddGallerySelectAlbum);
        ListView albums = ShadowDialog.getLatestDialog().findViewById(R.id.listDialog);
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        pick(add, R.id.btnAddGalleryBrowsePicture);
        type(add, R.id.etAddGalleryPictureName, "Steel band");
        // Swaps AddGallery's private client, through reflection, for one whose post reports a 200
        // answer with an empty body at once, on the calling thread, and returns no request handle.
        Field client = AddGallery.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(add, new AsyncHttpClient() { // a backend that answers with an empty page
            @Override
            public RequestHandle post(Context context, String url, RequestParams params, ResponseHandlerInterface answer) {
                answer.sendSuccessMessage(200, new Header[0], new byte[0]);
                return null;
            }
        });
        click(add, R.id.btnAddGalleryPicture);
        // An empty body is treated like a failed connection, and the latest dialog, the progress
        // dialog, must be dismissed.
        assertEquals("Can't Connect to server.Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBusinessGalleryCellReusedBeforeItsPictureArrivesKeepsTheNoImagePicture() throws Exception {
        // The second image has an empty URL, so its cell should show the no-image picture.
        ArrayList<BeanBusiness.Image> images = new ArrayList<>(Arrays.asList(
                new BeanBusiness.Image("1", "1", "", Constants.IMAGE_URL + "red.png", ""), new BeanBusiness.Image("2", "1", "", "", "")));
        AdapterPlaceGallery adapter = new AdapterPlaceGallery(RuntimeEnvironment.getApplication(), R.layout.raw_place_gallery_image, images);
        // Clearing the memory cache forces the first image to be fetched, keeping its load in
        // flight when the cell is reused.
        ImageLoader.getInstance().clearMemoryCache();
        FrameLayout strip = new FrameLayout(RuntimeEnvironment.getApplication());
        View cell = adapter.getView(0, null, strip); // its picture starts loading
        adapter.getView(1, cell, strip); // the strip reuses the cell for the item without a picture
        // Captures the drawable the reused cell got for the image-less item.
        Drawable noImage = ((ImageView) cell.findViewById(R.id.imgRawPlaceGalleryImage)).getDrawable();

        // another cell loads the same picture: once it is in the memory cache, the first cell's load has ended too
        adapter.getView(0, null, strip);
        // A key in the memory cache shows the shared image has finished loading; the sleep and
        // idle then let any display step it posted run.
        pumpUntil("the picture", () -> !ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The very same drawable instance must remain, so the late load did not paint over the
        // reused cell.
        assertSame(noImage, ((ImageView) cell.findViewById(R.id.imgRawPlaceGalleryImage)).getDrawable());
    }

    @Test
    public void loggedOutAddAsksToLogIn() {
        MainActivity main = gallery();
        tapAdd(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "Please login to continue");
        // The login prompt starts no activity on its own.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button opens LoginOrRegister, tagged with the login_type extra
        // inside_login.
        assertEquals("inside_login", next(main, LoginOrRegister.class).getIntent().getStringExtra("login_type"));
    }
}
