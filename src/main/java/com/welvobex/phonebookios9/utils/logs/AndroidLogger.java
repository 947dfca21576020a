/*
 * Forwards each Logger level (debug, error, info, verbose and warning, each with and without a
 * Throwable) straight to the matching android.util.Log call and returns Log's own result, the
 * number of bytes written.
 */
package com.welvobex.phonebookios9.utils.logs;

import android.util.Log;

/**
 * The Logger that writes to android.util.Log.
 */
public class AndroidLogger implements Logger {

    @Override
    public int d(String tag, String message) {
        return Log.d(tag, message);
    }

    @Override
    public int d(String tag, String message, Throwable throwable) {
        // In these three-argument forms Log appends the throwable's stack trace after the message.
        return Log.d(tag, message, throwable);
    }

    @Override
    public int e(String tag, String message) {
        return Log.e(tag, message);
    }

    @Override
    public int e(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }

    @Override
    public int i(String tag, String message) {
        return Log.i(tag, message);
    }

    @Override
    public int i(String tag, String message, Throwable throwable) {
        return Log.i(tag, message, throwable);
    }

    @Override
    public int v(String tag, String message) {
        return Log.v(tag, message);
    }

    @Override
    public int v(String tag, String message, Throwable throwable) {
        return Log.v(tag, message, throwable);
    }

    @Override
    public int w(String tag, String message) {
        return Log.w(tag, message);
    }

    @Override
    public int w(String tag, String message, Throwable throwable) {
        return Log.w(tag, message, throwable);
    }
}
