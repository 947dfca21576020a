/*
 * Stand-in for the ad SDK's GidNew (the SDK is not served). No ads are fetched: start only
 * reports that loading finished, so the app's own listener runs as it would after a load.
 */
package com.iview.gidbee;

import android.app.Activity;

public class GidNew {

    public static void start(Activity activity) {
        if (GidStart.cleanLoadListener != null) {
            GidStart.cleanLoadListener.OnFinishedListener();
        }
    }

    public static void addActivity(Activity activity) {
    }
}
