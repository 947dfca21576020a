/*
 * Stand-in for the ad SDK's end notice (the SDK is not served): no notice is shown, the activity
 * it is given just finishes, which is how Back leaves the app.
 */
package com.iview.gidbee.helper;

import android.app.Activity;

public class Notif {

    public static void showEndNotif(Activity activity) {
        activity.finish();
    }
}
