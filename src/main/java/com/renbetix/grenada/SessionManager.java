/*
 * Keeps the app's persisted session and preference state in one private SharedPreferences file.
 * Each writer puts its values through the single shared editor and commits at once, and each
 * reader returns a stored value or a fixed default. The state covers the signed-in profile, push
 * and device-registration flags, the intro and location choices, the location filter and the
 * latest promotional offer. Boolean flags default to true when they mark something shown or
 * enabled until turned off, and to false otherwise. The HashMap getters build a new map on every
 * call, keyed by the same constants used for storage.
 */
package com.renbetix.grenada;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    /**
     * pref serves every read; editor is created once in the constructor and reused by every
     * writer, and commit writes its pending changes.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    int PRIVATE_MODE = 0;

    /**
     * Every SessionManager instance opens the same file by this name, so instances made in
     * different screens see the same data.
     */
    public static final String PREF_NAME = "myPref";
    /**
     * The stored key strings are what persist on the device, so changing one leaves values saved
     * under the old string unread; some differ from their constant names, such as the visibility
     * flag stored as "isPromotionalOfferDone".
     */
    public static final String IS_LOGIN = "isLoggedin";
    public static final String IS_MY_LOCATION = "IsCurrentLocation";
    public static final String IS_PUSH = "IsPush";
    public static final String IS_REGID = "IsRegid";
    public static final String IS_APP_INTRO = "IsAppIntro";
    public static final String IS_PROMOTIOANL_OFFER = "isPromotionalOffer";
    public static final String IS_PROMOTIOANL_OFFER_VISIBLE = "isPromotionalOfferDone";
    public static final String IS_LOCATION_FILTER = "IsLocationFilter";
    public static final String IS_PROMOTE_MEDIA = "IsPromoteMedia";

    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_NM = "user_nm";
    public static final String KEY_EMAIL = "user_email";
    public static final String KEY_SKYPE = "user_skype";
    public static final String KEY_PHONE = "user_phone";
    public static final String KEY_FB = "user_fb";
    public static final String KEY_TWITTER = "user_twitter";
    public static final String KEY_IMAGE = "user_image";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_PWD = "user_pwd";
    public static final String KEY_REGID = "regid";
    public static final String KEY_LOCATION = "current_loctaion";
    public static final String KEY_LOCATION_COUNTRY = "location_country";
    public static final String KEY_LOCATION_STATE = "location_state";
    public static final String KEY_LOCATION_CITY = "location_city";
    public static final String KEY_LOCATION_SEARCHBY = "location_searchby";
    public static final String KEY_PROMOTIONAL_OFFER_ID = "promotional_offer_id";
    public static final String KEY_PROMOTIONAL_OFFER_TITLE = "promotional_offer_title";
    public static final String KEY_PROMOTIONAL_OFFER_MESSAGE = "promotional_offer_message";
    /**
     * Holds the device status that SplashActivity receives from the server, stored together with
     * the offer fields.
     */
    public static final String KEY_PROMOTIONAL_OFFER_STATUS = "device_status";


    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * All five values go out in one commit; when SplashActivity reports no offer it passes empty
     * strings, which overwrite the previous offer's id, title and message, and the visibility flag
     * is left unchanged.
     */
    public void storePromotionalOfferData(Boolean offer, String status, String id, String title, String msg) {
        editor.putString(KEY_PROMOTIONAL_OFFER_STATUS, status);
        editor.putString(KEY_PROMOTIONAL_OFFER_ID, id);
        editor.putString(KEY_PROMOTIONAL_OFFER_TITLE, title);
        editor.putString(KEY_PROMOTIONAL_OFFER_MESSAGE, msg);
        editor.putBoolean(IS_PROMOTIOANL_OFFER, offer);
        editor.commit();
    }

    public boolean isPromotionalOffer() {
        return pref.getBoolean(IS_PROMOTIOANL_OFFER, false);
    }

    /**
     * Defaults to true; disablePromotionalOffer is the only writer of this flag, so once turned
     * off it stays false for later offers.
     */
    public boolean isPromotionalOfferVisible() {
        return pref.getBoolean(IS_PROMOTIOANL_OFFER_VISIBLE, true);
    }

    public void disablePromotionalOffer() {
        editor.putBoolean(IS_PROMOTIOANL_OFFER_VISIBLE, false);
        editor.commit();
    }

    /**
     * The status defaults to "0" when nothing was stored, and the other fields to empty strings.
     */
    public HashMap<String, String> getPromotionalOfferDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_PROMOTIONAL_OFFER_ID, pref.getString(KEY_PROMOTIONAL_OFFER_ID, ""));
        user.put(KEY_PROMOTIONAL_OFFER_TITLE, pref.getString(KEY_PROMOTIONAL_OFFER_TITLE, ""));
        user.put(KEY_PROMOTIONAL_OFFER_MESSAGE, pref.getString(KEY_PROMOTIONAL_OFFER_MESSAGE, ""));
        user.put(KEY_PROMOTIONAL_OFFER_STATUS, pref.getString(KEY_PROMOTIONAL_OFFER_STATUS, "0"));
        // return user
        return user;
    }

    /**
     * Profile fields and the login flag are written in one commit, so isLoggedin turns true only
     * together with the profile; the print reads the flag back after that commit.
     */
    public void createLoginSession(String type, String id, String name, String email, String phone, String skype, String fb, String twitter, String pwd, String image) {
        editor.putString(KEY_LOGIN_TYPE, type);
        editor.putString(KEY_USER_ID, id);
        editor.putString(KEY_USER_NM, name);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_SKYPE, skype);
        editor.putString(KEY_FB, fb);
        editor.putString(KEY_TWITTER, twitter);
        editor.putString(KEY_PWD, pwd);
        editor.putString(KEY_IMAGE, image);
        editor.putBoolean(IS_LOGIN, true);
        editor.commit();
        System.out.println("isLogin inside session" + isLoggedin());
    }

    /**
     * The user id defaults to "0", the same default getUserId uses, so "0" means no id was stored.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_LOGIN_TYPE, pref.getString(KEY_LOGIN_TYPE, ""));
        user.put(KEY_USER_ID, pref.getString(KEY_USER_ID, "0"));
        user.put(KEY_USER_NM, pref.getString(KEY_USER_NM, ""));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, ""));
        user.put(KEY_PHONE, pref.getString(KEY_PHONE, ""));
        user.put(KEY_SKYPE, pref.getString(KEY_SKYPE, ""));
        user.put(KEY_FB, pref.getString(KEY_FB, ""));
        user.put(KEY_TWITTER, pref.getString(KEY_TWITTER, ""));
        user.put(KEY_PWD, pref.getString(KEY_PWD, ""));
        user.put(KEY_IMAGE, pref.getString(KEY_IMAGE, ""));
        // return user
        return user;
    }

    public String getUserId() {
        return pref.getString(KEY_USER_ID, "0");
    }

    /**
     * Only the login flag and password are cleared; the rest of the profile stays, so
     * getUserDetails after logout still returns the old name, email and id with an empty password.
     */
    public void logoutUser() {
        editor.putBoolean(IS_LOGIN, false);
        editor.remove(KEY_PWD);
        editor.commit();
    }

    public boolean isLoggedin() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Returns "gmail" when no login type has been stored.
     */
    public String getLoggedinType() {
        return pref.getString(KEY_LOGIN_TYPE, "gmail");
    }

    public void disablePush() {
        editor.putBoolean(IS_PUSH, false);
        editor.commit();
    }

    public void enablePush() {
        editor.putBoolean(IS_PUSH, true);
        editor.commit();
    }

    /**
     * Push counts as enabled until disablePush has been called.
     */
    public boolean isPushEnable() {
        return pref.getBoolean(IS_PUSH, true);
    }

    /**
     * The flag and the token are committed together, so isRegistered being true means a token has
     * been stored.
     */
    public void createRegidSession(String regid) {
        editor.putBoolean(IS_REGID, true);
        editor.putString(KEY_REGID, regid);
        editor.commit();
    }

    /**
     * Unlike most string getters this one defaults to null, and SplashActivity sends that value
     * as-is as its token parameter.
     */
    public String getDeviceToken() {
        return pref.getString(KEY_REGID, null);
    }

    public boolean isRegistered() {
        return pref.getBoolean(IS_REGID, false);
    }

    /**
     * Defaults to true, so the intro screen is chosen first by SplashActivity until
     * disableAppIntro is called.
     */
    public boolean isAppIntro() {
        return pref.getBoolean(IS_APP_INTRO, true);
    }

    public void disableAppIntro() {
        editor.putBoolean(IS_APP_INTRO, false);
        editor.commit();
    }

    public void enableAppIntro() {
        editor.putBoolean(IS_APP_INTRO, true);
        editor.commit();
    }

    /**
     * Returns null when no location has been stored.
     */
    public String getCurrentLocation() {
        return pref.getString(KEY_LOCATION, null);
    }

    public void storeCurrentLocation(String location) {
        editor.putString(KEY_LOCATION, location);
        editor.commit();
    }

    /**
     * Defaults to true; SplashActivity routes to location selection while this stays true.
     */
    public boolean isMyLocatin() {
        return pref.getBoolean(IS_MY_LOCATION, true);
    }

    public void enableMyLocation() {
        editor.putBoolean(IS_MY_LOCATION, true);
        editor.commit();
    }

    public void disableMyLocation() {
        editor.putBoolean(IS_MY_LOCATION, false);
        editor.commit();
    }

    /**
     * Saving a filter also switches the filter flag on in the same commit.
     */
    public void storeLocationFilter(String country, String state, String city) {
        editor.putString(KEY_LOCATION_COUNTRY, country);
        editor.putString(KEY_LOCATION_STATE, state);
        editor.putString(KEY_LOCATION_CITY, city);
        editor.putBoolean(IS_LOCATION_FILTER, true);
        editor.commit();
    }

    /**
     * disableLocationFilter clears only the flag, so this still returns the last saved country,
     * state and city after the filter is turned off.
     */
    public HashMap<String, String> getLocationFilter() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_LOCATION_COUNTRY, pref.getString(KEY_LOCATION_COUNTRY, ""));
        user.put(KEY_LOCATION_STATE, pref.getString(KEY_LOCATION_STATE, ""));
        user.put(KEY_LOCATION_CITY, pref.getString(KEY_LOCATION_CITY, ""));
        // return user
        return user;
    }

    public void storeLocationSearchBy(String value) {
        editor.putString(KEY_LOCATION_SEARCHBY, value);
        editor.commit();
    }

    public String getLocationSearchBy() {
        return pref.getString(KEY_LOCATION_SEARCHBY, "");
    }

    public void disableLocationFilter() {
        editor.putBoolean(IS_LOCATION_FILTER, false);
        editor.commit();
    }

    public boolean isLocationFilter() {
        return pref.getBoolean(IS_LOCATION_FILTER, false);
    }

    /**
     * This is the only writer of the flag and nothing here sets it back to true, so once dismissed
     * it stays off.
     */
    public void disblePromoteMediaDialog() {
        editor.putBoolean(IS_PROMOTE_MEDIA, false);
        editor.commit();
    }

    public boolean isPromoteMedia() {
        return pref.getBoolean(IS_PROMOTE_MEDIA, true);
    }
}
