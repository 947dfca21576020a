/*
 * Stand-in for the ad SDK's load callbacks (the SDK is not served).
 */
package com.iview.gidbee.helper;

public interface CleanLoadListener {
    void OnResume();

    void OnFinishedListener();

    void OnFinishedExcuteListener();

    void OnErrorListener();
}
