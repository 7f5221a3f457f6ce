/*
 * Keeps at most one Ringtone in static state; init must run first to store the application
 * context, and play stops any current sound before fetching the default sound for the given type.
 */
package com.dradavia.leravanapp.utils;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 番茄钟提示音：play(type) 播放系统默认铃声（type 为 RingtoneManager 类型，2 为通知音），stop() 停止
 */
public class SoundPlayUtils {
    private static Context mContext;
    private static Ringtone mRingtone;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void play(int soundID) {
        stop();
        mRingtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(soundID));
        // getRingtone can return null, hence the check before playing.
        if (mRingtone != null) {
            mRingtone.play();
        }
    }

    public static void stop() {
        if (mRingtone != null) {
            mRingtone.stop();
            mRingtone = null;
        }
    }
}
