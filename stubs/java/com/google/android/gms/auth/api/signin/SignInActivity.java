// Stand-in for Google's sign-in screen (play-services-auth): signs in the one local account and
// finishes at once with RESULT_OK and the account in the result Intent (read by
// GoogleSignIn.getSignedInAccountFromIntent). Declared in the app's manifest.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleSignIn.setSignedIn(this, true);
        Intent result = new Intent();
        result.putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, GoogleSignInAccount.LOCAL.getId());
        setResult(RESULT_OK, result);
        finish();
    }
}
