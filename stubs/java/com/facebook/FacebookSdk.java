// Stand-in for the Facebook SDK's FacebookSdk (facebook-core). Facebook services are not rebuilt: the
// stand-ins sign in one local account, so initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
