// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): the one local account that
// the sign-in stand-in signs in. It has no photo (getPhotoUrl returns null).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    public static final GoogleSignInAccount LOCAL =
            new GoogleSignInAccount("local-google-1", "Local Google User", "google.user@example.com");

    private final String id;
    private final String displayName;
    private final String email;

    private GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
