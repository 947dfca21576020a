/*
 * Stand-in for the ad SDK's GidStart (the SDK is not served): it keeps the listeners the app sets.
 */
package com.iview.gidbee;

import com.iview.gidbee.helper.BannerAdsListener;
import com.iview.gidbee.helper.CleanLoadListener;

public class GidStart {
    static CleanLoadListener cleanLoadListener;
    static BannerAdsListener bannerAdsListener;

    public static void setCleanLoadListener(CleanLoadListener listener) {
        cleanLoadListener = listener;
    }

    public static void setBannerAdsListener(BannerAdsListener listener) {
        bannerAdsListener = listener;
    }

    public static BannerAdsListener getBannerAdsListener() {
        return bannerAdsListener;
    }
}
