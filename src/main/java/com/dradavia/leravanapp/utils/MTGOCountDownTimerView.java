/*
 * Counts down a session length, in minutes, read from `useBean`. A `java.util.Timer` subtracts one
 * second each tick. Each tick posts a message to a `Handler`, which sends the broadcasts
 * `MTGOConstant.ACTION_CURRENTTIME` and, at zero, `ACTION_ENDTIME`. Remaining time and run state
 * live in static `MTGOConstant` fields. `initTimerStatus` must set the remaining time before
 * `startTimer`, and `pauseTimer` followed by `startTimer` resumes from the time left.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dradavia.leravanapp.bean.MTGoCharacteristicsBean;
import com.dradavia.leravanapp.constant.MTGOConstant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 */
public class MTGOCountDownTimerView {
    private static MTGOCountDownTimerView instance;
    private TimerTask timerTask;
    private Timer timer;
    private Context context = null;
    private long timer_unit = 1000;
    public  MTGoCharacteristicsBean useBean;
    private Handler mHandler;


    /**
     * The no-argument `Handler` binds to the looper of the constructing thread, so this must be
     * built on a thread with a looper, normally the main thread. The broadcasts are then sent
     * there rather than on the timer thread.
     */
    public MTGOCountDownTimerView(final Activity activity) {
        this.context = activity.getApplicationContext();
        useBean = new MTGoCharacteristicsBean();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.what == 1){
                    // The zero check sees 0 because the finishing tick leaves `mCurrentTime` at 0.
                    // In that case both the end broadcast and the time broadcast are sent.
                    if (MTGOConstant.mCurrentTime == 0){
                        Intent intent = new Intent(MTGOConstant.ACTION_ENDTIME);
                        context.sendBroadcast(intent);
                    }
                    Intent intent = new Intent(MTGOConstant.ACTION_CURRENTTIME);
                    context.sendBroadcast(intent);
                }
            }
        };
    }

    public static MTGOCountDownTimerView getInstance(Activity activity){
        if (instance == null){
            instance = new MTGOCountDownTimerView(activity);
        }
        return instance;
    }


    /**
     * 设定初始值
     */
    public void initTimerStatus(){
        MTGOConstant.nTimeRunState = 0;
        // Expects the bean's timing string to be a decimal integer; `Integer.parseInt` throws
        // `NumberFormatException` otherwise. Example: "5" gives 1000*5*60 = 300000 ms.
        MTGOConstant.mCurrentTime = 1000*Integer.parseInt(useBean.getTIMING_INFO_CHARACTERISTICS())*60;
    }

    /**
     * 开始计时
     */
    public void startTimer(){
        // A new `Timer` is needed on each start because a cancelled `Timer` cannot be rescheduled.
        // Remaining time is not reset here, so a start after a pause continues where it stopped.
        timer = new Timer();
        timerTask = new CountDownTimerViewTask();
        timer.scheduleAtFixedRate(timerTask,0,timer_unit);
        MTGOConstant.nTimeRunState = 1;
    }


    /**
     * 倒计时暂停
     */
    public void pauseTimer(){
        if (timer != null){
            timer.cancel();
        }
        // State 2 is set even when no timer exists. `startTimer` sets 1 and `initTimerStatus` sets
        // 0.
        MTGOConstant.nTimeRunState = 2;
    }

    /**
     * 时间格式化
     * @param time
     * @return
     */
    public String formateTimer(long time){
        int minute = 0;
        int second = 0;
        if (time>= 60*1000){
            minute = (int)(time/(60*1000));
            time = time - minute*1000*60;
        }
        second = (int)(time/1000);
        String formatTime = formateNumber(minute)+":";
        String formatSecond = formatTime+formateNumber(second);
        return formatSecond;
    }

    private String formateNumber(int num){
        return String.format("%02d", num);
    }


    private class CountDownTimerViewTask extends TimerTask {

        /**
         * Captures the `timer` field at construction, so it cancels the timer that runs it even
         * after `startTimer` replaces the field.
         */
        private final Timer ownTimer = timer;

        @Override
        public void run(){
            MTGOConstant.mCurrentTime -= timer_unit;
            // The exact comparison with zero works when counting down from whole seconds. Example:
            // from 300000, the 300th tick, about 299 s after start, reaches 0.
            if (MTGOConstant.mCurrentTime == 0){
                ownTimer.cancel();
                // `initTimerStatus` resets the state to 0 and reloads the full duration. The next
                // line then sets the time back to 0, so the handler still sees the end condition.
                initTimerStatus();
                MTGOConstant.mCurrentTime = 0;
            }
            // Always posts one message per tick, and the UI-side broadcasts happen in the handler.
            mHandler.sendEmptyMessage(1);
        }
    }
}
