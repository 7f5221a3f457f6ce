/*
 * Counts a countdown down in one-second steps on a java.util.Timer thread, keeping the remaining
 * milliseconds in the shared MTHotConstant.mCurrentTime. initTimerStatus loads the full duration
 * from TIMENUM minutes, and startTimer schedules a task that subtracts one step per tick. Each
 * tick posts message 1 to a Handler, which sends ACTION_CURRENTTIME every time and also
 * ACTION_ENDTIME when the value is 0. formateTimer renders milliseconds as mm:ss.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dradavia.leravanapp.broadcast.BroadCastManager;
import com.dradavia.leravanapp.constant.MTHotConstant;

import java.util.Timer;
import java.util.TimerTask;

public class MTHotCountDownTimer {

    private Timer timer;
    /***
     *  定时器的时间间隔，1000为1s
     */
    private long timer_unit = 1000;
    private TimerTask timerTask;
    private Context context = null;
    // 活动上下文

    private Handler mHandler;
    // 线程间通讯的Handler

    private static MTHotCountDownTimer instance;
    // 倒计时的实例对象

    public MTHotCountDownTimer(Activity activity){

        this.context = activity.getApplicationContext();
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // handleMessage and its broadcasts run there rather than on the Timer thread.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                    case 1:
                        if(MTHotConstant.mCurrentTime == 0){
                            Intent intent = new Intent();
                            intent.setAction(MTHotConstant.ACTION_ENDTIME);
                            BroadCastManager.getInstance().sendBroadCast(context,intent);
                        }
                        Intent intent = new Intent();
                        intent.setAction(MTHotConstant.ACTION_CURRENTTIME);
                        BroadCastManager.getInstance().sendBroadCast(context,intent);
                        break;
                }
            }
        };

    }

    public static MTHotCountDownTimer getInstance(Activity activity){
        if(instance == null){
            instance = new MTHotCountDownTimer(activity);
        }
        return instance;
    }

    public void initTimerStatus(){
        MTHotConstant.nTimeRunState = 0;
        // Example: TIMENUM 2 gives 120000 ms, which the task counts down in 120 ticks; the zero
        // test in run relies on this being a multiple of timer_unit.
        MTHotConstant.mCurrentTime = 1000 * MTHotConstant.TIMENUM * 60;
    }

    public void startTimer(){
        timer = new Timer();
        timerTask = new MTHotCountDownTimer.Heating_MyCountDownTimerTask();
        // Zero delay makes the first decrement happen immediately; each call creates a new Timer
        // and a new task.
        timer.scheduleAtFixedRate(timerTask, 0, timer_unit);
    }

    public void stopTimer(){
        if(timer != null){
            timer.cancel();
        }
    }

    private class Heating_MyCountDownTimerTask extends TimerTask {

        /**
         * Captured when the task is built, so it cancels the Timer that startTimer had just
         * created even if the field is replaced later.
         */
        private final Timer ownTimer = timer;

        @Override
        public void run() {
            //更新数值
            MTHotConstant.mCurrentTime -= timer_unit;
            if(MTHotConstant.mCurrentTime == 0){
                ownTimer.cancel();
                initTimerStatus();
                // initTimerStatus refills mCurrentTime, so it is set back to 0 here so that the
                // handler sends ACTION_ENDTIME.
                MTHotConstant.mCurrentTime = 0;
            }
            mHandler.sendEmptyMessage(1);
        }

    }

    public String formateTimer(long time){
        int min = 0;
        if(time >= 60*1000){
            min = (int) (time/ (1000 * 60));
            // Example: 125000 ms gives min 2, leaving 5000 ms, so sec is 5 and the result is
            // 02:05; below one minute min stays 0.
            time -= min * 1000 * 60;
        }
        int sec = (int)(time/1000);

        return  formateNumber(min) + ":" + formateNumber(sec);
    }

    private String formateNumber(int num){
        return String.format("%02d",num);
    }

}
