package com.welvobex.phonebookios9.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.welvobex.phonebookios9.R;

public class MediaUtil {

    /**
     * The key sounds by index: 0 to 9 the digits, 10 delete, 11 call.
     */
    public static final int[] AUDIO = {R.raw.key_0, R.raw.key_1, R.raw.key_2, R.raw.key_3,
            R.raw.key_4, R.raw.key_5, R.raw.key_6, R.raw.key_7, R.raw.key_8, R.raw.key_9,
            R.raw.key_delete, R.raw.key_call};

    /**
     * Plays one sound and releases its player when it ends.
     */
    public static void startMedia(Context context, int resAudio) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, resAudio);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
