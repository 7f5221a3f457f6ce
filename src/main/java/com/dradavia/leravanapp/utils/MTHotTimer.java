/*
 * Runs a single Android CountDownTimer, held by an application-wide instance, that counts down
 * MTHotConstant.HMODECURRENTTIME milliseconds in one-second ticks and reports by global
 * broadcasts: ACTION_HOTINGMODETIMER_CURRENT with the remaining seconds on each tick, and
 * ACTION_HOTINGMODETIMER_FINISH at the end.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.dradavia.leravanapp.constant.MTHotConstant;

/**
 *  hot mode timer util: counts down the hot mode time and
 *  broadcasts the remaining seconds and the end of the countdown.
 */

public class MTHotTimer {

    private Context context = null;

    private static MTHotTimer instance;

    private SeekBarCountDownTimer timer;


    private MTHotTimer(Activity activity){
        this.context = activity.getApplicationContext();
    }

    public static MTHotTimer getInstance(Activity activity){
        if(instance == null){
            instance = new MTHotTimer(activity);
        }
        return instance;
    }

    /**
     *  start hot mode timer
     */
    public void startTimer(){

        if(timer == null){
            // The duration is read only when the timer is built; while an instance exists, start
            // reuses it with its original duration.
            timer = new SeekBarCountDownTimer(MTHotConstant.HMODECURRENTTIME,1000);
        }
        timer.start();
    }

    /**
     *  cancel hot mode timer
     */
    public void cancelTimer(){

        if(timer != null){
            timer.cancel();
            // Clearing the field makes the next startTimer build a new timer from the current
            // HMODECURRENTTIME.
            timer = null;
        }
    }


    public class SeekBarCountDownTimer extends CountDownTimer {

        public SeekBarCountDownTimer(long millisInFuture,long countDownInterval){
            super(millisInFuture,countDownInterval);

        }

        @Override
        public void onTick(long l) {
            // 提供当前的时间值
            long strTime = l/1000;

            // Remaining seconds round down, e.g. 59999 ms gives 59; both branches send the same
            // intent.
            if(strTime <= 59){
                Intent intent = new Intent("ACTION_HOTINGMODETIMER_CURRENT");
                intent.putExtra("strTime",strTime);
                context.sendBroadcast(intent);
            }else{
                Intent intent = new Intent("ACTION_HOTINGMODETIMER_CURRENT");
                intent.putExtra("strTime",strTime);
                context.sendBroadcast(intent);
            }

        }

        @Override
        public void onFinish() {

            Intent intent = new Intent("ACTION_HOTINGMODETIMER_FINISH");
            context.sendBroadcast(intent);
            // Drops the finished timer so a later start reads the duration afresh.
            cancelTimer();

        }
    }

}
