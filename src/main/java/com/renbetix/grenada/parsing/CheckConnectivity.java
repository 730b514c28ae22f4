package com.renbetix.grenada.parsing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Keeps Constants.IS_INTERNET up to date when the connectivity changes. */
public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Constants.IS_INTERNET = new ConnectionDetector(context).isConnectingToInternet();
    }
}
