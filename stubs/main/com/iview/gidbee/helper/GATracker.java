/*
 * Stand-in for the ad SDK's analytics tracker (the SDK is not served): it tracks nothing.
 */
package com.iview.gidbee.helper;

import android.app.Activity;

public class GATracker {

    public static void trackAppView(Activity activity) {
    }
}
