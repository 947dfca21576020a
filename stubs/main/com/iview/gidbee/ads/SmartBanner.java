/*
 * Stand-in for the ad SDK's banner (the SDK is not served): there are no ads here, so loading
 * tells the set banner listener that it failed.
 */
package com.iview.gidbee.ads;

import android.app.Activity;

import com.iview.gidbee.GidStart;

public class SmartBanner {

    public SmartBanner(Activity activity) {
    }

    public void loadAds() {
        if (GidStart.getBannerAdsListener() != null) {
            GidStart.getBannerAdsListener().OnFailedListener("no ads here");
        }
    }
}
