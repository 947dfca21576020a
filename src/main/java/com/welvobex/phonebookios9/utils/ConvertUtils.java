/*
 * Turns a content URI or a file path into a Bitmap through BitmapFactory, passing the caller's
 * Options through unchanged so the caller controls how the picture is sampled or decoded.
 */
package com.welvobex.phonebookios9.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes pictures; each method gives null when the picture can't be read.
 */
public class ConvertUtils {

    public static Bitmap loadBitmapFromUri(Context context, Uri uri, BitmapFactory.Options options) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(inputStream, null, options);
            } finally {
                // The finally closes the stream whether decoding returns or throws; any exception
                // from opening, decoding or closing ends in the catch below.
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadBitmapFromPath(String path, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(path, options);
    }
}
