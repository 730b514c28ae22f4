/*
 * Drives the account screens under Robolectric and checks the outcome both on screen and in the
 * backend's users table through query. Each test builds its activities and taps or types into
 * views. It then waits with pumpUntil for a visible effect of an asynchronous request, such as the
 * login screen finishing or the drawer header changing. Users a test needs are inserted straight
 * into the database and handed to ShellTest.logIn, so MainActivity opens signed in. The Facebook
 * session is cleared after every test.
 */
package com.renbetix.grenada;

import static com.renbetix.grenada.ShellTest.header;
import static com.renbetix.grenada.ShellTest.logIn;
import static com.renbetix.grenada.ShellTest.main;
import static com.renbetix.grenada.ShellTest.shown;
import static com.renbetix.grenada.ShellTest.tap;
import static com.renbetix.grenada.ShellTest.tapMore;
import static com.renbetix.grenada.TestSupport.next;
import static com.renbetix.grenada.TestSupport.pumpUntil;
import static com.renbetix.grenada.TestSupport.query;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 5 and 6: e-mail, Google and Facebook login, my account, change password, logout of a Google user. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * This is the intent extra under which a permission request carries its permission names, and
     * answerPermission echoes the request's names back under it.
     */
    private static final String PERMISSIONS = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    @Before
    public void setUp() {
        // Runs before every test, and the requests made below rely on the backend it prepares.
        TestSupport.backend();
    }

    @After
    public void signOutFacebook() {
        // LoginManager is a single shared instance, so without this a Facebook login from one test
        // would still be there in the next.
        LoginManager.getInstance().logOut();
    }

    private static LoginOrRegister loginScreen() {
        // The "main" login_type opens the login screen as the app's entry, while the Google test
        // below uses "inside_login" for a prompt opened from inside MainActivity. setup() takes
        // the activity through create, start and resume.
        return Robolectric.buildActivity(LoginOrRegister.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginOrRegister.class).putExtra("login_type", "main")).setup().get();
    }

    /** Types into fields: pairs of view id and text. */
    private static void type(Activity activity, Object... fields) {
        // Arguments alternate between a view id and its text, so an odd count fails on the last
        // id, and each id must name an EditText or the cast fails.
        for (int i = 0; i < fields.length; i += 2)
            ((EditText) activity.findViewById((int) fields[i])).setText((String) fields[i + 1]);
    }

    /** A user of this test's own, stored as register.php would; returns its id. */
    private static String ownUser(String name, String email, String password) {
        // The row is written straight into the table, so tests that only need an existing e-mail
        // account skip the register screen.
        query("INSERT INTO users (flag, username, email, password) VALUES ('email', ?, ?, ?)", name, email, password);
        // get(0) takes the first row with this e-mail, so each test uses an address of its own.
        String id = query("SELECT id FROM users WHERE email = ?", email).get(0)[0];
        // The account is put into the session here, so the MainActivity built afterwards opens
        // signed in as this user.
        logIn(id, name, email, password);
        return id;
    }

    @Test
    public void registerThenLogInWithEmailAndAWrongPasswordIsRefused() {
        LoginOrRegister login = loginScreen();
        tap(login, R.id.txtLoginShowRegister);
        type(login, R.id.etRegisterName, "Nia Charles", R.id.etRegisterEmail, "nia@example.com",
                R.id.etRegisterPassword, "spice42", R.id.etRegisterMobile, "4735550101");
        tap(login, R.id.btnRegister);
        // Registration answers asynchronously, and the login screen finishing is the sign that
        // register.php replied.
        pumpUntil("register.php", login::isFinishing);
        // get(0) throws when no row matches, so this line also checks that the account was stored
        // with the typed password.
        String id = query("SELECT id FROM users WHERE email = 'nia@example.com' AND password = 'spice42'").get(0)[0];
        // next takes the activity the login screen started, and its drawer header must show the
        // registered name.
        assertEquals("Nia Charles", header(next(login, MainActivity.class)));

        // Clearing the session and building a new login screen makes the second half a real login
        // and not a continuation of registration.
        new SessionManager(login).logoutUser();
        login = loginScreen();
        // The password is off by one character, so the login must be refused with a toast and the
        // screen must stay open.
        type(login, R.id.etLoginEmail, "nia@example.com", R.id.etLoginPassword, "spice41");
        tap(login, R.id.btnLogin);
        pumpUntil("the refusal", () -> "Invalid email or password".equals(getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Only the password is retyped, because the e-mail field still holds its earlier text.
        type(login, R.id.etLoginPassword, "spice42");
        tap(login, R.id.btnLogin);
        pumpUntil("login.php", login::isFinishing);
        // The session must hold the same id that the database gave the account at registration.
        assertEquals(id, new SessionManager(login).getUserId());
        assertEquals("Nia Charles", header(next(login, MainActivity.class)));
    }

    /** SIGN IN WITH GOOGLE, the account chosen, until the login screen closes. */
    private static void signInWithGoogle(LoginOrRegister login) {
        tap(login, R.id.btnLoginGoogle);
        // The tap starts Google's sign-in for a result. The test builds that activity itself and
        // feeds its result back as the system would.
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        SignInActivity google = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, shadowOf(google).getResultIntent());
        // The login screen finishing means login.php has answered for the Google account.
        pumpUntil("login.php", login::isFinishing);
    }

    @Test
    public void googleSignInCreatesTheSessionMainLogsInAgainAndSignsOut() {
        LoginOrRegister login = loginScreen();
        signInWithGoogle(login);

        // the name stored on the server changed since: MainActivity's silent login brings it into the drawer
        query("UPDATE users SET username = 'Renamed Google User' WHERE flag = 'google' AND username = 'Local Google User'");
        MainActivity main = next(login, MainActivity.class);
        // The header starts with the name stored in the session, so seeing the new name shows that
        // the silent login reached the server.
        pumpUntil("the silent login", () -> header(main).equals("Renamed Google User"));
        // The silent login shows a progress dialog, and it must be dismissed once the login
        // completes.
        assertFalse("progress dialog left open", ShadowDialog.getLatestDialog().isShowing());

        // Item 8 of the More dialog logs out. The null account afterwards shows that the Google
        // sign-in was ended too.
        tapMore(main, 8);
        ShellTest.assertLoggedOut(main);
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
    }

    @Test
    public void aGoogleLoginFromAnInAppPromptNamesTheUserAndSignsOut() {
        // MainActivity exists first here, and the login screen is opened from it with
        // "inside_login", as a prompt inside the app would open it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        signInWithGoogle(Robolectric.buildActivity(LoginOrRegister.class,
                new Intent(main, LoginOrRegister.class).putExtra("login_type", "inside_login")).setup().get());
        // Pausing and resuming lets MainActivity read the session written in the meantime, so the
        // header must then show the Google user's stored name.
        controller.pause().resume();
        assertEquals(query("SELECT username FROM users WHERE flag = 'google'").get(0)[0], header(main));

        tapMore(main, 8);
        ShellTest.assertLoggedOut(main);
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
    }

    @Test
    public void facebookSignInCreatesTheSession() {
        LoginOrRegister login = loginScreen();
        tap(login, R.id.btnLoginFacebook);
        // No further input is fed in, and the test only waits for the login screen to finish.
        pumpUntil("login.php", login::isFinishing);
        assertEquals("facebook", new SessionManager(login).getLoggedinType());
        // Exactly one matching row shows that login.php created the Facebook user once, keyed by
        // its unique id.
        assertEquals(1, query("SELECT id FROM users WHERE flag = 'facebook' AND uniqueid = ?", LoginManager.LOCAL_ID).size());
        // MainActivity is built from the very intent the login screen started, so it receives the
        // same extras.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        assertEquals(LoginManager.LOCAL_NAME, header(main.get()));
        main.pause().stop().destroy();
    }

    /** Answers the permission dialog that the activity opened last, as Android's dialog does. */
    private static void answerPermission(Activity activity, int result) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reply carries back the requested names and a single result code, so it answers a
        // request for one permission only.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PERMISSIONS, request.getStringArrayExtra(PERMISSIONS))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // Idling the main looper lets the activity handle the answer before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the avatar, allows storage, chooses Take Photo: the camera's intent. */
    private static Intent takePhoto(MainActivity main) {
        tap(main, R.id.btnAccountAvatar);
        answerPermission(main, PackageManager.PERMISSION_GRANTED); // storage, asked for by the avatar button
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // Take Photo
        // The camera intent holds the output URI in MediaStore.EXTRA_OUTPUT, and the caller writes
        // the photo there itself.
        return shadowOf(main).getNextStartedActivityForResult().intent;
    }

    @Test
    public void profileIsSavedWithANewNameAndAvatarButNotACancelledPhoto() throws Exception {
        String id = ownUser("Kofi Baptiste", "kofi@example.com", "kofi123");
        MainActivity main = main(null);
        // Drawer row 1 opens the account page, which asks for the phone-number permission as soon
        // as it opens.
        main.displayView(1);
        shown(main);
        answerPermission(main, PackageManager.PERMISSION_DENIED); // the phone number, asked for on opening
        // A cancelled camera result must leave the avatar unset, which the empty image column
        // checks after the save below.
        shadowOf(main).receiveResult(takePhoto(main), Activity.RESULT_CANCELED, null);
        type(main, R.id.etAccountName, "Kofi Baptiste Sr.");
        tap(main, R.id.btnAccount);
        pumpUntil("edit_profile.php", () -> header(main).equals("Kofi Baptiste Sr."));
        assertEquals("", query("SELECT image FROM users WHERE id = ?", id).get(0)[0]);

        Intent camera = takePhoto(main);
        // These are the bytes of a known picture, compared byte for byte with the uploaded file
        // afterwards.
        byte[] picture = Files.readAllBytes(Paths.get("stubs/backend/upload/teal.png"));
        try (OutputStream out = main.getContentResolver().openOutputStream(camera.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(picture); // as the camera writes to the app's file
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);

        type(main, R.id.etAccountName, "Kofi B. Baptiste");
        tap(main, R.id.btnAccount);
        pumpUntil("edit_profile.php", () -> header(main).equals("Kofi B. Baptiste"));
        String[] user = query("SELECT username, image FROM users WHERE id = ?", id).get(0);
        assertEquals("Kofi B. Baptiste", user[0]);
        // The upload is stored in the backend's upload folder under the name held in the image
        // column, and its bytes must equal the photo written.
        assertArrayEquals(picture, Files.readAllBytes(Paths.get(System.getProperty("backend.dir"), "upload", user[1])));
        // The session's image URI must end in that same stored file name.
        assertEquals(user[1], Uri.parse(new SessionManager(main).getUserDetails().get("user_image")).getLastPathSegment());
    }

    @Test
    public void anAvatarPickedWithoutAFilePathIsRefused() {
        ownUser("Ravi Paul", "ravi@example.com", "ravi123");
        // Registers GalleryTest.Pictures as the "media" provider, so the picked URI below is
        // resolved through it.
        Robolectric.setupContentProvider(GalleryTest.Pictures.class, "media");
        GalleryTest.Pictures.file = new File("teal.png");
        GalleryTest.Pictures.withPath = false; // a picture the gallery keeps online
        MainActivity main = main(null);
        main.displayView(1);
        shown(main);
        answerPermission(main, PackageManager.PERMISSION_DENIED); // the phone number
        tap(main, R.id.btnAccountAvatar);
        answerPermission(main, PackageManager.PERMISSION_GRANTED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // Choose from Gallery
        // Answers the gallery pick with a media URI whose row has no file path, which the account
        // page must refuse with a toast.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        assertEquals("Can't open this picture, please choose another", getTextOfLatestToast());
    }

    @Test
    public void passwordIsChangedAndAMismatchRefused() {
        String id = ownUser("Lena Mark", "lena@example.com", "old123");
        MainActivity main = main(null);
        main.displayView(1);
        shown(main);
        tap(main, R.id.txtAccountChangePwd);
        ChangePassword change = next(main, ChangePassword.class);
        // The confirmation differs from the new password by two swapped digits, so the refusal
        // toast is checked at once, without waiting for the backend.
        type(change, R.id.etChangePasswordOld, "old123", R.id.etChangePasswordNew, "new456", R.id.etChangePasswordCNew, "new465");
        tap(change, R.id.btnChangePassword);
        assertEquals("Password doesn't match", getTextOfLatestToast());

        // Only the confirmation is corrected, because the old and new password fields keep their
        // text.
        type(change, R.id.etChangePasswordCNew, "new456");
        tap(change, R.id.btnChangePassword);
        pumpUntil("change_pswd.php", change::isFinishing);
        assertEquals("Password changed", getTextOfLatestToast());
        // The stored password must now be the new one, read back directly from the row.
        assertEquals("new456", query("SELECT password FROM users WHERE id = ?", id).get(0)[0]);
    }
}
