package com.renbetix.grenada.custom;

import android.content.Context;

/** The map screens create one; they take their points from the beans, so it only keeps its context. */
public class GPSTracker {

    private final Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }
}
