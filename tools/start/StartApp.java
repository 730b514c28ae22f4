package com.renbetix.grenada.host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.*;

/**
 * The app's start command (README, `bash start [step ...]`): runs the app from SplashActivity under Robolectric against
 * the stub backend as a phone would, follows every activity it starts, plays the steps of the system property
 * start.steps ("|"-separated: a view's id name or visible text to tap, id=text to type, id=N for stars, back, back2,
 * box:TEXT, pick:FILE, marker:TITLE, camera:LAT,LNG, swipe, date:YYYY-MM-DD; see play), and after the start and each
 * step prints the screen and saves its picture as target/screens/NN-Activity.png (the build folder). It answers every
 * permission request as a user who taps Allow.
 * Not a test of the app: surefire's default includes leave it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.ShadowImagesMedia.class)
public class StartApp {
    /** The phone's MediaStore.Images.Media.getBitmap (a camera's picture): the picture at the Uri, not a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** An activity on the back stack and, when it was started for a result, the Intent that started it. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent request;
    }

    private final List<Screen> stack = new ArrayList<>();
    private Activity last;
    private final Map<Class<? extends Service>, ServiceController<? extends Service>> services = new HashMap<>();
    private int serviceStarts;
    private int toasts, pictures;
    private Bitmap picture;
    private File screens;
    /** The picker or camera the app opened for a result (outside the app), and the pictures handed back. */
    private Intent picker;
    private final List<File> picked = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StubBackend.start();
        // The host's media: every stream the app plays (the stub's radio streams) is known to the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 300));
        Properties config = new Properties(); // written by the build: names its folder (target, or -Dbuild.dir)
        config.load(getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
        screens = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "screens");
        screens.mkdirs();
        for (File old : screens.listFiles())
            old.delete();
        // The phone's gallery: content://media/external/images/media/N is the Nth picture handed back (pick:FILE), with
        // the columns the app reads (DATA: its file, DISPLAY_NAME: its name).
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                File file = picked.get(Integer.parseInt(uri.getLastPathSegment()));
                MatrixCursor cursor = new MatrixCursor(columns);
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : columns)
                    row.add(column.equals(MediaStore.Images.Media.DATA) ? file.getPath()
                            : column.equals(MediaStore.Images.Media.DISPLAY_NAME) ? file.getName() : null);
                return cursor;
            }
            public String getType(Uri uri) { return "image/*"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), "com.renbetix.grenada.SplashActivity"), -1);
        settle();
        show();
        for (String step : System.getProperty("start.steps", "").split("\\|")) {
            if (step.trim().isEmpty())
                continue;
            System.out.println("> " + step);
            play(step.trim());
            settle();
            show();
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        Class<?> type = null;
        try {
            type = Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            // no component of this app: another app would open
        }
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) { // the user taps Allow
            String[] asked = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            System.out.println("   (allowed: " + String.join(", ", asked) + ")");
            shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent() // to the activity or fragment that asked
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length])); // all PERMISSION_GRANTED
            return;
        }
        if (type == null || !Activity.class.isAssignableFrom(type)) {
            System.out.println("   (opens outside the app: " + intent + ")");
            picker = requestCode >= 0 ? intent : picker;
            return;
        }
        Screen prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null)
            prev.controller.pause();
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
        screen.request = requestCode >= 0 ? intent : null;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Screen s : stack)
                (s == prev ? s.controller.stop() : s.controller).destroy();
            stack.clear();
        }
        stack.add(screen);
        last = screen.controller.setup().get();
        System.out.println("   -> " + type.getSimpleName());
        if (prev != null && stack.contains(prev)) {
            prev.controller.stop();
            if (prev.controller.get().isFinishing()) {
                prev.controller.destroy();
                stack.remove(prev);
            }
        }
    }

    /** Starts the activities the app asked for, and closes those that finished, returning to the one below. */
    private void follow() throws Exception {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
            if (services.containsKey(type) && shadowOf(services.get(type).get()).isStoppedBySelf())
                services.remove(type).destroy();
            if (!services.containsKey(type))
                services.put(type, Robolectric.buildService(type, service).create());
            services.get(type).withIntent(service).startCommand(0, ++serviceStarts);
        }
        while (last != null) {
            ShadowActivity.IntentForResult next = shadowOf(last).getNextStartedActivityForResult();
            if (next != null) {
                launch(next.intent, next.requestCode);
                continue;
            }
            if (stack.isEmpty() || !top().isFinishing())
                return;
            Screen done = stack.remove(stack.size() - 1);
            done.controller.pause().stop().destroy();
            if (stack.isEmpty()) {
                System.out.println("   (the app has closed)");
                return;
            }
            ActivityController<? extends Activity> prev = stack.get(stack.size() - 1).controller;
            prev.restart();
            ShadowActivity finished = shadowOf(done.controller.get());
            if (done.request != null)
                shadowOf(prev.get()).receiveResult(done.request, finished.getResultCode(), finished.getResultIntent());
            prev.resume();
            System.out.println("   <- " + prev.get().getClass().getSimpleName());
        }
    }

    /** True while a loopj request is under way: the clock waits for it, as for a fast network. */
    private static boolean networkBusy() {
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : trace)
                if (frame.getClassName().startsWith("com.loopj.android.http.AsyncHttpRequest"))
                    return true;
        return false;
    }

    /** Runs the main looper and the clock (200 ms a tick) until the screen has not changed for 6 s of app time. */
    private void settle() throws Exception {
        String seen = "";
        int still = 0;
        long deadline = System.currentTimeMillis() + 60000;
        for (int ticks = 0; still < 30 && ticks < 300 && System.currentTimeMillis() < deadline; ) {
            shadowOf(getMainLooper()).idle();
            follow();
            Thread.sleep(20);
            if (networkBusy())
                continue;
            String now = describe();
            still = now.equals(seen) ? still + 1 : 0;
            seen = now;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            draw();
            ticks++;
        }
    }

    /** The dialog shown over the current activity, if any. */
    private Dialog dialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top()))
                found = d;
        return found;
    }

    /** The views shown; onScreen: only those not wholly out of sight (scrolled away, pages beside a ViewPager's). */
    private static List<View> shown(View v, List<View> out, boolean onScreen) {
        if (v.isShown() && (!onScreen || v.getGlobalVisibleRect(new Rect()))) {
            out.add(v);
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
                if (!(v instanceof DrawerLayout && (((DrawerLayout) v).isDrawerOpen(Gravity.START) || ((DrawerLayout) v).isDrawerOpen(Gravity.END))
                        && ((DrawerLayout.LayoutParams) ((ViewGroup) v).getChildAt(i).getLayoutParams()).gravity == Gravity.NO_GRAVITY))
                    shown(((ViewGroup) v).getChildAt(i), out, onScreen); // not the content under an open drawer
        }
        return out;
    }

    private static String name(View v, int id) {
        try {
            return id == View.NO_ID || id >>> 24 == 0 ? null : v.getResources().getResourceEntryName(id); // none, or generated
        } catch (Exception e) {
            return null;
        }
    }

    /** A TextView's text on one line, without icon glyphs (Font Awesome's private-use characters). */
    private static String text(View v) {
        return ((TextView) v).getText().toString().replaceAll("[\\uE000-\\uF8FF]", "").replace('\n', ' ').trim();
    }

    /** The texts of the views shown, fields as id=text, and the id names of what can be tapped. */
    private String texts(View root) {
        StringBuilder texts = new StringBuilder(), taps = new StringBuilder();
        for (View v : shown(root, new ArrayList<>(), true)) {
            String id = name(v, v.getId());
            if (v instanceof EditText)
                texts.append(" | ").append(id).append("=").append(((EditText) v).getText())
                        .append(((EditText) v).length() == 0 && ((EditText) v).getHint() != null ? "(" + ((EditText) v).getHint() + ")" : "");
            else if (v instanceof CompoundButton) // a check box or switch: [x] ticked, [ ] not
                texts.append(" | ").append(((CompoundButton) v).isChecked() ? "[x]" : "[ ]").append(text(v).isEmpty() ? "" : " " + text(v));
            else if (v instanceof RatingBar) // stars
                texts.append(" | ").append(id).append("=").append(((RatingBar) v).getRating());
            else if (v instanceof TextView && !text(v).isEmpty())
                texts.append(" | ").append(text(v));
            if (v.hasOnClickListeners() && (id != null || v.getContentDescription() != null))
                taps.append(" ").append(id != null ? id : "\"" + v.getContentDescription() + "\"");
        }
        return (texts.length() > 0 ? texts.substring(3) : "") + (taps.length() > 0 ? "\n   taps:" + taps : "");
    }

    /** The menus of the toolbars shown. */
    private static List<Menu> menus(View root) {
        List<Menu> menus = new ArrayList<>();
        for (View v : shown(root, new ArrayList<>(), true))
            if (v instanceof androidx.appcompat.widget.Toolbar)
                menus.add(((androidx.appcompat.widget.Toolbar) v).getMenu());
        return menus;
    }

    private String describe() {
        Activity a = top();
        if (a == null)
            return "(the app has closed)";
        View decor = a.getWindow().getDecorView();
        int title = a.getResources().getIdentifier("toolbar_title", "id", a.getPackageName());
        View bar = title == 0 ? null : decor.findViewById(title);
        StringBuilder s = new StringBuilder(a.getClass().getSimpleName()).append(" \"")
                .append(bar instanceof TextView ? ((TextView) bar).getText() : a.getTitle()).append("\"\n   ").append(texts(decor));
        StringBuilder items = new StringBuilder();
        for (Menu menu : menus(decor))
            for (int i = 0; i < menu.size(); i++)
                if (menu.getItem(i).isVisible())
                    items.append(" | ").append(menu.getItem(i).getTitle());
        if (items.length() > 0)
            s.append("\n   menu: ").append(items.substring(3));
        for (GoogleMap map : maps()) {
            LatLng camera = ((CameraPosition) ReflectionHelpers.getField(map, "cameraPosition")).target;
            StringJoiner marks = new StringJoiner(" | ", "\n   map at " + at(camera) + ", markers: ", "");
            for (Marker m : map.getMarkers())
                marks.add((m.getTitle() == null || m.getTitle().isEmpty() ? "" : m.getTitle() + " ") + "(" + at(m.getPosition()) + ")");
            s.append(marks);
        }
        Dialog d = dialog();
        if (d != null)
            s.append("\n   dialog: ").append(texts(d.getWindow().getDecorView()));
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (int i = toasts; i < shown.size(); i++)
            s.append("\n   toast: ").append((String) ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"));
        return s.toString();
    }

    private static String at(LatLng point) {
        return point.latitude + "," + point.longitude;
    }

    /** The maps shown: the maps stand-in's SupportMapFragments, each with its GoogleMap (field map). */
    private List<GoogleMap> maps() {
        List<GoogleMap> maps = new ArrayList<>();
        if (top() instanceof FragmentActivity)
            for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments())
                if (f instanceof SupportMapFragment && f.getView() != null && f.getView().isShown())
                    maps.add(ReflectionHelpers.getField(f, "map"));
        return maps;
    }

    private void show() throws Exception {
        System.out.println("== " + describe());
        toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        if (draw() == null)
            return;
        File file = new File(screens, String.format("%02d-%s.png", pictures++, top().getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    /**
     * Draws the screen: the activity and, dimmed under it, the open dialog. Run on every tick too, as a phone draws
     * its frames: views that move while drawn (the drawer, scrollers) need it.
     */
    private Bitmap draw() {
        Activity a = top();
        if (a == null)
            return null;
        View decor = a.getWindow().getDecorView();
        if (picture == null || picture.getWidth() != decor.getWidth() || picture.getHeight() != decor.getHeight())
            picture = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        picture.eraseColor(0);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        Dialog d = dialog();
        if (d != null) {
            View window = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((picture.getWidth() - window.getWidth()) / 2f, (picture.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        return picture;
    }

    /**
     * One step of the user: back (back2: twice within 0.3 s), id=text (id=N on a RatingBar: a tap on its Nth star),
     * box:TEXT (the check box or switch with that text or in its row), pick:FILE (the picture handed back by the picker
     * or camera the app opened), marker:TITLE or marker:LAT,LNG (a tap on a marker of the map shown), camera:LAT,LNG
     * (the map's camera moved there), swipe (the slider or pager shown to its next picture), date:YYYY-MM-DD (that day
     * on the open date picker), or a tap on a view (by id name or visible text) or a menu item.
     */
    private void play(String step) throws Exception {
        Activity a = top();
        if (a == null)
            throw new AssertionError("step '" + step + "': the app has closed");
        Dialog d = dialog();
        View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
        if (step.equals("back") && picker != null) { // the picker or camera closes without a picture
            shadowOf(a).receiveResult(picker, Activity.RESULT_CANCELED, null);
            picker = null;
            return;
        }
        if (step.equals("back") || step.equals("back2")) { // the Back key, to the dialog if one is open
            for (int n = step.equals("back2") ? 2 : 1; n > 0; n--) {
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                    (dialog() != null ? dialog() : (Window.Callback) a).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            }
            return;
        }
        if (step.startsWith("box:")) { // a check box or switch: the one with that text, or in that text's row
            for (View x = find(root, step.substring(4), true); x != null && x != root; x = (View) x.getParent())
                for (View box : shown(x, new ArrayList<>(), false))
                    if (box instanceof CompoundButton) {
                        box.performClick();
                        return;
                    }
            throw new AssertionError("step '" + step + "': no check box with that text or in its row on screen:\n" + describe());
        }
        if (step.startsWith("pick:")) { // a file of this folder (e.g. stubs/backend/upload/red.png) or a full path
            File file = new File(step.substring(5)).getAbsoluteFile();
            if (picker == null || !file.isFile())
                throw new AssertionError("step '" + step + "': " + (picker == null ? "no picker or camera is open" : "no such file"));
            Uri output = picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) // the camera: the picture is written where the app asked
                try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
                    Files.copy(file.toPath(), out);
                }
            else
                picked.add(file);
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK, output != null ? null : new Intent()
                    .setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(picked.size() - 1))));
            picker = null;
            return;
        }
        if (step.startsWith("marker:") || step.startsWith("camera:")) {
            for (GoogleMap map : maps()) {
                String[] point = step.substring(7).split(",");
                if (step.startsWith("camera:")) { // as a finger drags the map: the app hears where its camera stops
                    map.moveCamera(CameraUpdateFactory.newLatLng(
                            new LatLng(Double.parseDouble(point[0].trim()), Double.parseDouble(point[1].trim()))));
                    return;
                }
                for (Marker m : map.getMarkers())
                    if (step.substring(7).equalsIgnoreCase(m.getTitle()) || step.substring(7).equals(at(m.getPosition()))) {
                        map.clickMarker(m);
                        return;
                    }
            }
            throw new AssertionError("step '" + step + "': no map or no such marker on screen:\n" + describe());
        }
        if (step.equals("swipe")) { // a finger's swipe to the left: the slider or pager shown moves to its next picture
            for (View pager : shown(root, new ArrayList<>(), true))
                try {
                    int at = (int) pager.getClass().getMethod("getCurrentItem").invoke(pager);
                    pager.getClass().getMethod("setCurrentItem", int.class, boolean.class).invoke(pager, at + 1, true);
                    return;
                } catch (NoSuchMethodException e) {
                    // not a pager
                }
            throw new AssertionError("step '" + step + "': no slider or pager on screen:\n" + describe());
        }
        if (step.startsWith("date:")) { // the day tapped on the open date picker's grid (and its year): OK hands it on
            if (!(d instanceof DatePickerDialog))
                throw new AssertionError("step '" + step + "': no date picker is open");
            LocalDate day = LocalDate.parse(step.substring(5));
            ((DatePickerDialog) d).getDatePicker().updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            return;
        }
        int eq = step.indexOf('=');
        if (eq > 0 && step.substring(0, eq).matches("\\w+")) {
            View field = find(root, step.substring(0, eq), false);
            if (field instanceof RatingBar) { // stars: a tap on the Nth star (three quarters into it)
                RatingBar bar = (RatingBar) field;
                float x = bar.getPaddingLeft() + (Integer.parseInt(step.substring(eq + 1)) - 0.25f)
                        * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / bar.getNumStars();
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                    bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
                return;
            }
            if (!(field instanceof TextView))
                throw new AssertionError("step '" + step + "': no field with that id on screen:\n" + describe());
            field.requestFocus();
            ((TextView) field).setText(step.substring(eq + 1));
            return;
        }
        View v = find(root, step, true);
        if (v != null) {
            tap(v);
            return;
        }
        for (Menu menu : menus(root))
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && (step.equalsIgnoreCase(String.valueOf(item.getTitle())) || step.equals(name(root, item.getItemId())))) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                    return;
                }
            }
        throw new AssertionError("step '" + step + "': nothing with that id or text on screen:\n" + describe());
    }

    /**
     * The view with that id name (or text): on screen first, else scrolled out of sight, which it scrolls to, else in
     * a row a list has not made yet: the lists shown are scrolled by half a list at a time, down then up, as by a finger.
     */
    private View find(View root, String target, boolean byText) {
        View v = search(root, target, byText);
        for (View list : shown(root, new ArrayList<>(), true))
            for (int dir = 1; v == null && list instanceof AbsListView && dir >= -1; dir -= 2)
                while (v == null && ((AbsListView) list).canScrollList(dir)) {
                    ((AbsListView) list).scrollListBy(dir * Math.max(1, list.getHeight() / 2));
                    v = search(root, target, byText);
                }
        return v;
    }

    private View search(View root, String target, boolean byText) {
        for (boolean onScreen : new boolean[]{true, false})
            for (View v : shown(root, new ArrayList<>(), onScreen))
                if (target.equals(name(v, v.getId())) || byText && (v instanceof TextView && target.equalsIgnoreCase(text(v))
                        || target.equalsIgnoreCase(String.valueOf(v.getContentDescription())))) {
                    if (!onScreen)
                        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                    return v;
                }
        return null;
    }

    /** Clicks the view or the first ancestor that takes clicks; a row of a list or grid is clicked as its item. */
    private void tap(View v) {
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (x.hasOnClickListeners() || x instanceof CompoundButton) { // a check box or switch: the box itself
                x.performClick();
                return;
            }
            if (x.getParent() instanceof AbsListView) {
                AdapterView<?> list = (AdapterView<?>) x.getParent();
                int position = list.getPositionForView(x);
                list.performItemClick(x, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }
}
