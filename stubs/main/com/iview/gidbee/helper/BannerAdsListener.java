/*
 * Stand-in for the ad SDK's banner callbacks (the SDK is not served).
 */
package com.iview.gidbee.helper;

public interface BannerAdsListener {
    void OnLoadedListener();

    void OnFailedListener(String error);

    void OnDismissListener();

    void OnOpendListener();
}
