/*
 * Runs five independent elapsed-time counters, one per connected device, that count up in
 * one-second steps until a per-channel limit in minutes is reached. Each limit arrives through
 * local broadcasts handled by the inner receiver. Each channel stores its `java.util.Timer`,
 * elapsed milliseconds and run state in static `MTConstant` fields. On every tick a channel
 * broadcasts its elapsed time. When the limit is hit, it cancels its timer, broadcasts state 2,
 * sends a BLE stop to the matching `MTConstant.deviceList` entry (index 0 to 4), and then resets
 * its state to 0.
 */
package com.dradavia.leravanapp.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dradavia.leravanapp.ble.MTBleManager;
import com.dradavia.leravanapp.constant.MTConstant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时工具类
 */
public class MTCountDownTimer {
    /**
     * Single shared instance; it keeps the `Activity` passed on the first `getInstance` call, and
     * the broadcast receiver is registered only once, from the constructor.
     */
    private static MTCountDownTimer instance;
    private TimerTask timerTask;
    private LocalBroadcastManager broadcastManager;
    private TimerTask timerTaskTwo;
    private TimerTask timerTaskThree;
    private TimerTask timerTaskFour;
    private TimerTask timerTaskFive;
    private MTCountDownTimer(Activity activity){
        this.activity = activity;
        registerBro();
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances that would
     * each register a receiver. Activities passed after the first call are ignored.
     */
    public static synchronized MTCountDownTimer getInstance(Activity activity){
        if (instance == null){
            instance = new MTCountDownTimer(activity);
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body whatever their textual position, so this
     * null is overwritten by the constructor before `registerBro` uses the activity.
     */
    private Activity activity = null;

    /**
     * One receiver covers all five limit actions. Senders must use exactly these action strings,
     * including the mixed-case "ACTION_TIMENUMtWO", because both the filter and `onReceive`
     * compare them literally.
     */
    public void registerBro(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_TIMENUM");
        intentFilter.addAction("ACTION_TIMENUMtWO");
        intentFilter.addAction("ACTION_TIMENUMTHREE");
        intentFilter.addAction("ACTION_TIMENUMFOUR");
        intentFilter.addAction("ACTION_TIMENUMFIVE");
        CustomBro customBro = new CustomBro();
        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(customBro,intentFilter);
    }
    private class CustomBro extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch copies the "timeNum" extra into the limit field of its own channel. A
            // missing extra gives 1, which means a one-minute limit.
            if (intent.getAction().equals("ACTION_TIMENUM")){
                int timeNum = intent.getIntExtra("timeNum",1);
                ntimeNum = timeNum;
            }else if (intent.getAction().equals("ACTION_TIMENUMtWO")){
                int timeNum = intent.getIntExtra("timeNum",1);
                ntimeNumTwo = timeNum;
            }else if (intent.getAction().equals("ACTION_TIMENUMTHREE")){
                int timeNum = intent.getIntExtra("timeNum",1);
                ntimeNumThree = timeNum;
            }else if (intent.getAction().equals("ACTION_TIMENUMFOUR")){
                int timeNum = intent.getIntExtra("timeNum",1);
                ntimeNumFour = timeNum;
            }else if (intent.getAction().equals("ACTION_TIMENUMFIVE")){
                int timeNum = intent.getIntExtra("timeNum",1);
                ntimeNumFive = timeNum;
            }
        }
    }

    /**
     * Broadcasts the run state under the "state" extra; other channels use their own extra keys
     * ("stateTwo" and so on), so listeners must read the matching key.
     */
    public void sendState(String action,int nState){
        Intent intent = new Intent(action);
        intent.putExtra("state", nState);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private void sendCurrentTime(String action, long mDistination){
        Intent intent = new Intent(action);
        intent.putExtra("currentTime", mDistination);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }


    /**
     * Channel one's limit in minutes; it stays at 1 until an ACTION_TIMENUM broadcast arrives.
     */
    private int ntimeNum = 1;

    /**
     * Sets channel one back to idle (0) with elapsed time at the start value of 0, and tells
     * listeners through ACTION_TIMESTATE.
     */
    public void initTimerStatus(){
        MTConstant.nTimeRunState = 0;
        MTConstant.nCurrentTime = distination_total;
        sendState("ACTION_TIMESTATE",MTConstant.nTimeRunState);
    }

    /**
     * Tick length in milliseconds; it is both the schedule period and the amount added to the
     * elapsed time each tick.
     */
    private long timer_unit = 1000;
    private long distination_total = 0;

    /**
     * The timer must be stored in `MTConstant.timer` before the task is created, because the task
     * captures that field as its own timer. Delay 0 makes the first tick run immediately.
     */
    public void startTimer(){
        MTConstant.timer = new Timer();
        timerTask = new MyTimerTask();
        MTConstant.timer.scheduleAtFixedRate(timerTask,0,timer_unit);
    }

    /**
     * Cancels only the timer currently stored in `MTConstant`, and leaves the elapsed time and
     * state as they were.
     */
    public void stopCountDown(){
        if (MTConstant.timer != null){
            MTConstant.timer.cancel();
        }
    }

    /**
     * Does nothing if no timer was ever started. Otherwise it cancels the timer and starts a fresh
     * one from zero elapsed time, because a cancelled `Timer` cannot be rescheduled.
     */
    public void reTimer(){
        if (MTConstant.timer != null){
            MTConstant.timer.cancel();
            initTimer();
        }
    }


    /**
     * Resets elapsed time to the start value before scheduling, unlike `startTimer`, which
     * continues from whatever `MTConstant.nCurrentTime` holds.
     */
    public void initTimer(){
        MTConstant.nCurrentTime = distination_total;
        startTimer();
    }

    /**
     * Splits milliseconds into whole minutes and whole seconds, dropping leftover milliseconds.
     * Example: 125000 gives minute 2, remainder 5000, second 5, so the result is "02:05".
     */
    public static String formateTimer(long time){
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

    public static String formateNumber(int num){
        return String.format("%02d", num);
    }


    private class MyTimerTask extends TimerTask {

        /**
         * Captured when the task is constructed, so the task cancels the timer that runs it even
         * if `MTConstant.timer` is later replaced.
         */
        private final Timer ownTimer = MTConstant.timer;

        @Override
        public void run(){
            // Counts up, not down: each tick adds 1000 ms. Because of the zero initial delay, the
            // first tick already reports 1000.
            MTConstant.nCurrentTime+=timer_unit;
            // Example: with a limit of 1 the threshold is 60000. The tick at about 59 s makes the
            // elapsed time 60000, so that tick ends the run.
            if (MTConstant.nCurrentTime >= ntimeNum * 1000 * 60){
                ownTimer.cancel();
                MTConstant.nCurrentTime = 0;
                MTConstant.nTimeRunState = 2;
                sendState("ACTION_TIMESTATE",MTConstant.nTimeRunState);
                // Channel one always stops `deviceList` entry 0, so that list must already hold a
                // device at this index when the limit is reached.
                MTBleWriteDataUtil.BLEsendStop(MTBleManager.getInstance(activity),MTConstant.deviceList.get(0));
                // The order matters: state 2 is broadcast first, then the device is stopped, then
                // `initTimerStatus` broadcasts state 0.
                initTimerStatus();
            }
            // Runs on every tick. On the finishing tick, the reset above has already happened, so
            // the value sent is the start value 0.
            sendCurrentTime("ACTION_CURRENTTIMES",MTConstant.nCurrentTime);
        }
    }

    /**
     * Channels two to five repeat channel one, each with its own limit, extras, actions,
     * `MTConstant` fields and device index.
     */
    private int ntimeNumTwo = 1;

    public void sendStateTwo(String action,int nStateTwo){
        Intent intent = new Intent(action);
        intent.putExtra("stateTwo", nStateTwo);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void sendCurrentTimeTwo(String action, long mDistinationTwo){
        Intent intent = new Intent(action);
        intent.putExtra("currentTimeTwo", mDistinationTwo);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private long timer_unitTwo = 1000;
    private long distination_totalTwo = 0;

    public void initTimerStatusTwo(){
        MTConstant.nTimeRunStateTwo = 0;
        MTConstant.nCurrentTimeTwo = distination_totalTwo;
        sendStateTwo("ACTION_TIMESTATETWO",MTConstant.nTimeRunStateTwo);
    }

    public void startTimerTwo(){
        MTConstant.timerTwo = new Timer();
        timerTaskTwo = new MyTimerTaskTwo();
        MTConstant.timerTwo.scheduleAtFixedRate(timerTaskTwo,0,timer_unitTwo);
    }

    public void stopCountDownTwo(){
        if (MTConstant.timerTwo != null){
            MTConstant.timerTwo.cancel();
        }
    }

    public void reTimerTwo(){
        if (MTConstant.timerTwo != null){
            MTConstant.timerTwo.cancel();
            initTimerTwo();
        }
    }


    public void initTimerTwo(){
        MTConstant.nCurrentTimeTwo = distination_totalTwo;
        startTimerTwo();
    }

    public class MyTimerTaskTwo extends TimerTask{

        private final Timer ownTimer = MTConstant.timerTwo;

        @Override
        public void run(){
            MTConstant.nCurrentTimeTwo+=timer_unitTwo;
            if (MTConstant.nCurrentTimeTwo >= ntimeNumTwo * 1000 * 60){
                ownTimer.cancel();
                MTConstant.nCurrentTimeTwo = 0;
                MTConstant.nTimeRunStateTwo = 2;
                sendStateTwo("ACTION_TIMESTATETWO",MTConstant.nTimeRunStateTwo);
                // Channel two stops `deviceList` entry 1; channels three, four and five use
                // entries 2, 3 and 4.
                MTBleWriteDataUtil.BLEsendStop(MTBleManager.getInstance(activity),MTConstant.deviceList.get(1));
                initTimerStatusTwo();
            }
            sendCurrentTimeTwo("ACTION_CURRENTTIMESTWO",MTConstant.nCurrentTimeTwo);
        }
    }


    private int ntimeNumThree = 1;

    public void sendStateThree(String action,int nStateThree){
        Intent intent = new Intent(action);
        intent.putExtra("stateThree", nStateThree);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void sendCurrentTimeThree(String action, long mDistinationThree){
        Intent intent = new Intent(action);
        intent.putExtra("currentTimeThree", mDistinationThree);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private long timer_unitThree = 1000;
    private long distination_totalThree = 0;

    public void initTimerStatusThree(){
        MTConstant.nTimeRunStateThree = 0;
        MTConstant.nCurrentTimeThree = distination_totalThree;
        sendStateThree("ACTION_TIMESTATETHREE",MTConstant.nTimeRunStateThree);
    }

    public void startTimerThree(){
        MTConstant.timerThree = new Timer();
        timerTaskThree = new MyTimerTaskThree();
        MTConstant.timerThree.scheduleAtFixedRate(timerTaskThree,0,timer_unitThree);
    }

    public void stopCountDownThree(){
        if (MTConstant.timerThree != null){
            MTConstant.timerThree.cancel();
        }
    }

    public void reTimerThree(){
        if (MTConstant.timerThree != null){
            MTConstant.timerThree.cancel();
            initTimerThree();
        }
    }


    public void initTimerThree(){
        MTConstant.nCurrentTimeThree = distination_totalThree;
        startTimerThree();
    }

    public class MyTimerTaskThree extends TimerTask{

        private final Timer ownTimer = MTConstant.timerThree;

        @Override
        public void run(){
            MTConstant.nCurrentTimeThree+=timer_unitThree;
            if (MTConstant.nCurrentTimeThree >= ntimeNumThree * 1000 * 60){
                ownTimer.cancel();
                MTConstant.nCurrentTimeThree = 0;
                MTConstant.nTimeRunStateThree = 2;
                sendStateThree("ACTION_TIMESTATETHREE",MTConstant.nTimeRunStateThree);
                MTBleWriteDataUtil.BLEsendStop(MTBleManager.getInstance(activity),MTConstant.deviceList.get(2));
                initTimerStatusThree();
            }
            sendCurrentTimeThree("ACTION_CURRENTTIMESTHREE",MTConstant.nCurrentTimeThree);
        }
    }


    private int ntimeNumFour = 1;

    public void sendStateFour(String action,int nStateFour){
        Intent intent = new Intent(action);
        intent.putExtra("stateFour", nStateFour);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void sendCurrentTimeFour(String action, long mDistinationFour){
        Intent intent = new Intent(action);
        intent.putExtra("currentTimeFour", mDistinationFour);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private long timer_unitFour = 1000;
    private long distination_totalFour = 0;

    public void initTimerStatusFour(){
        MTConstant.nTimeRunStateFour = 0;
        MTConstant.nCurrentTimeFour = distination_totalFour;
        sendStateFour("ACTION_TIMESTATEFOUR",MTConstant.nTimeRunStateFour);
    }

    public void startTimerFour(){
        MTConstant.timerFour = new Timer();
        timerTaskFour = new MyTimerTaskFour();
        MTConstant.timerFour.scheduleAtFixedRate(timerTaskFour,0,timer_unitFour);
    }

    public void stopCountDownFour(){
        if (MTConstant.timerFour != null){
            MTConstant.timerFour.cancel();
        }
    }

    public void reTimerFour(){
        if (MTConstant.timerFour != null){
            MTConstant.timerFour.cancel();
            initTimerFour();
        }
    }


    public void initTimerFour(){
        MTConstant.nCurrentTimeFour = distination_totalFour;
        startTimerFour();
    }

    public class MyTimerTaskFour extends TimerTask{

        private final Timer ownTimer = MTConstant.timerFour;

        @Override
        public void run(){
            MTConstant.nCurrentTimeFour+=timer_unitFour;
            if (MTConstant.nCurrentTimeFour >= ntimeNumFour * 1000 * 60){
                ownTimer.cancel();
                MTConstant.nCurrentTimeFour = 0;
                MTConstant.nTimeRunStateFour = 2;
                sendStateFour("ACTION_TIMESTATEFOUR",MTConstant.nTimeRunStateFour);
                MTBleWriteDataUtil.BLEsendStop(MTBleManager.getInstance(activity),MTConstant.deviceList.get(3));
                initTimerStatusFour();
            }
            sendCurrentTimeFour("ACTION_CURRENTTIMESFOUR",MTConstant.nCurrentTimeFour);
        }
    }


    private int ntimeNumFive = 1;

    public void sendStateFive(String action,int nStateFive){
        Intent intent = new Intent(action);
        intent.putExtra("stateFive", nStateFive);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    public void sendCurrentTimeFive(String action, long mDistinationFive){
        Intent intent = new Intent(action);
        intent.putExtra("currentTimeFive", mDistinationFive);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    private long timer_unitFive = 1000;
    private long distination_totalFive = 0;

    public void initTimerStatusFive(){
        MTConstant.nTimeRunStateFive = 0;
        MTConstant.nCurrentTimeFive = distination_totalFive;
        sendStateFive("ACTION_TIMESTATEFIVE",MTConstant.nTimeRunStateFive);
    }

    public void startTimerFive(){
        MTConstant.timerFive = new Timer();
        timerTaskFive = new MyTimerTaskFive();
        MTConstant.timerFive.scheduleAtFixedRate(timerTaskFive,0,timer_unitFive);
    }

    public void stopCountDownFive(){
        if (MTConstant.timerFive != null){
            MTConstant.timerFive.cancel();
        }
    }

    public void reTimerFive(){
        if (MTConstant.timerFive != null){
            MTConstant.timerFive.cancel();
            initTimerFive();
        }
    }


    public void initTimerFive(){
        MTConstant.nCurrentTimeFive = distination_totalFive;
        startTimerFive();
    }

    public class MyTimerTaskFive extends TimerTask{

        private final Timer ownTimer = MTConstant.timerFive;

        @Override
        public void run(){
            MTConstant.nCurrentTimeFive+=timer_unitFive;
            if (MTConstant.nCurrentTimeFive >= ntimeNumFive * 1000 * 60){
                ownTimer.cancel();
                MTConstant.nCurrentTimeFive = 0;
                MTConstant.nTimeRunStateFive = 2;
                sendStateFive("ACTION_TIMESTATEFIVE",MTConstant.nTimeRunStateFive);
                MTBleWriteDataUtil.BLEsendStop(MTBleManager.getInstance(activity),MTConstant.deviceList.get(4));
                initTimerStatusFive();
            }
            sendCurrentTimeFive("ACTION_CURRENTTIMESFIVE",MTConstant.nCurrentTimeFive);
        }
    }
}
