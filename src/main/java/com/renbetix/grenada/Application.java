package com.renbetix.grenada;

/** Tracks whether the splash screen is in front, so its delayed start-up step runs only then. */
public class Application extends android.app.Application {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
