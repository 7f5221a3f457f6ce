/*
 * Keeps one system Vibrator, set by init; with vibrate(pattern, repeat) the pattern waits 0 ms,
 * vibrates 800 ms, pauses 600 ms, then loops from index repeat, or plays once for -1.
 */
package com.dradavia.leravanapp.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 番茄钟震动提示：play(repeat) 按节奏震动，repeat 为 0 时一直重复，直到 stop()
 */
public class VibratorUtils {
    private static Vibrator mVibrator;
    private static final long[] PATTERN = {0, 800, 600};

    public static void init(Context context) {
        mVibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void play(int repeat) {
        if (mVibrator != null) {
            mVibrator.vibrate(PATTERN, repeat);
        }
    }

    public static void stop() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
