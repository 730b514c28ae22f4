// Stand-in for Google Sign-In's GoogleSignIn (play-services-auth). Sign-in services are not rebuilt:
// one local account is signed in, remembered in SharedPreferences until signOut/revokeAccess.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT_ID = "local_google_account_id";
    private static final String PREFS = "local_google_sign_in";
    private static final String KEY_SIGNED_IN = "signed_in";
    /** Status code of a cancelled sign-in. */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity.getApplicationContext());
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return prefs(context).getBoolean(KEY_SIGNED_IN, false) ? GoogleSignInAccount.LOCAL : null;
    }

    /** Reads the result Intent of SignInActivity; no account in it means the sign-in was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && GoogleSignInAccount.LOCAL.getId().equals(data.getStringExtra(EXTRA_ACCOUNT_ID))) {
            return new Task<>(GoogleSignInAccount.LOCAL, null);
        }
        return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
    }

    static void setSignedIn(Context context, boolean signedIn) {
        prefs(context).edit().putBoolean(KEY_SIGNED_IN, signedIn).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
