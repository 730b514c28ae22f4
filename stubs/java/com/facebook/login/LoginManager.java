// Stand-in for the Facebook SDK's LoginManager (facebook-login). Facebook's login is not rebuilt:
// logging in signs in one local account at once (current Profile, then the registered callback's
// onSuccess, both on the calling thread); logOut clears the profile.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    public static final String LOCAL_ID = "local-facebook-1";
    public static final String LOCAL_NAME = "Local Facebook User";

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Profile.setCurrentProfile(new Profile(LOCAL_ID, LOCAL_NAME));
        if (callback != null) {
            callback.onSuccess(new LoginResult());
        }
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
