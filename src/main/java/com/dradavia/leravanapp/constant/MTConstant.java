/*
 * Shared static state for five parallel slots: the base names and the Two to Five variants. Each
 * slot has current-time, time-state and time-number broadcast actions, run-state codes, a
 * position, a body part, a run state, a Timer, time and gear numbers, a loop counter and a current
 * time. Everything except the action names and state codes can be changed and lives for the whole
 * process, so any screen sees the last value another wrote. Three lists at the end hold devices
 * and device strings for the whole app.
 */
package com.dradavia.leravanapp.constant;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Describe: 常量
 */

public class MTConstant {

    public static final String CURRENTTIMES = "ACTION_CURRENTTIMES"; //当前时间
    public static final String CURRENTTIMESTWO = "ACTION_CURRENTTIMESTWO"; //当前时间
    public static final String CURRENTTIMESTHREE = "ACTION_CURRENTTIMESTHREE"; //当前时间

    public static final String CURRENTTIMESFOUR = "ACTION_CURRENTTIMESFOUR"; //当前时间

    public static final String CURRENTTIMESFIVE = "ACTION_CURRENTTIMESFIVE"; //当前时间



    public static final String TIMESTATE = "ACTION_TIMESTATE"; //时间状态
    public static final String TIMESTATETWO = "ACTION_TIMESTATETWO"; //时间状态
    public static final String TIMESTATETHREE = "ACTION_TIMESTATETHREE"; //时间状态

    public static final String TIMESTATEFOUR = "ACTION_TIMESTATEFOUR"; //时间状态

    public static final String TIMESTATEFIVE = "ACTION_TIMESTATEFIVE"; //时间状态


    public static final String TIMENUM = "ACTION_TIMENUM"; //时间数量
    /**
     * This value has a lowercase t ("tWO"), and action matching is case-sensitive, so senders and
     * receivers must use this constant rather than retype the string.
     */
    public static final String TIMENUMTWO = "ACTION_TIMENUMtWO"; //时间数量
    public static final String TIMENUMTHREE = "ACTION_TIMENUMTHREE"; //时间数量

    public static final String TIMENUMFOUR = "ACTION_TIMENUMFOUR"; //时间数量

    public static final String TIMENUMFIVE = "ACTION_TIMENUMFIVE"; //时间数量



    /**
     * One flag per slot, each starting at 0.
     */
    public static  int pointFlagItem1 = 0;
    public static  int pointFlagItem2 = 0;
    public static  int pointFlagItem3 = 0;
    public static  int pointFlagItem4 = 0;
    public static  int pointFlagItem5 = 0;


    /**
     * The codes have the same values in every slot, so a run state from any slot compares equal to
     * the base PREPARE, START and PASUSE.
     */
    public final static int  PASUSE = 2; //暂停
    public final static int  START = 1; //开始

    public final static int  PASUSETWO = 2; //暂停
    public final static int  STARTTWO = 1; //开始
    public final static int  PREPARETWO = 0; //准备

    public final static int  PASUSETHREE = 2; //暂停
    public final static int  STARTTHREE = 1; //开始
    public final static int  PREPARETHREE = 0; //准备

    public final static int  PASUSEFOUR = 2; //暂停
    public final static int  STARTFOUR = 1; //开始
    public final static int  PREPAREFOUR = 0; //准备

    public final static int  PASUSEFIVE = 2; //暂停
    public final static int  STARTFIVE = 1; //开始
    public final static int  PREPAREFIVE = 0; //准备



    public final static int  PREPARE = 0; //准备




    //2 二次选择的aida为几
    public static int  nPosition = 0;
    public static int  nBodyPart = 0;
    public static int  nTimeRunState = 0;

    public static int  nPositionTwo = 0;
    public static int  nBodyPartTwo = 0;
    public static int  nTimeRunStateTwo = 0;

    public static int  nPositionThree = 0;
    public static int  nBodyPartThree = 0;
    public static int  nTimeRunStateThree = 0;

    public static int  nPositionFour = 0;
    public static int  nBodyPartFour = 0;
    public static int  nTimeRunStateFour = 0;

    public static int  nPositionFive = 0;
    public static int  nBodyPartFive = 0;
    public static int  nTimeRunStateFive = 0;


    //仓位使用状态 0 代表不可用 1代表可用 默认为 0
    public static int  flag = 0;
    /**
     * null until assigned; a static Timer keeps running its scheduled tasks after the screen that
     * started it is gone.
     */
    public static Timer timer;

    public static Timer timerTwo;
    public static Timer timerThree;
    public static Timer timerFour;
    public static Timer timerFive;


    public static  int  AnmoTimeNum = 0;
    public static  int  AnmoGearNum = 0;


    public static  int  AnmoTimeNumTwo = 0;
    public static  int  AnmoGearNumTwo = 0;

    public static  int  AnmoTimeNumThree = 0;
    public static  int  AnmoGearNumThree = 0;

    public static  int  AnmoTimeNumFour = 0;
    public static  int  AnmoGearNumFour = 0;

    public static  int  AnmoTimeNumFive = 0;
    public static  int  AnmoGearNumFive = 0;


    // 循环标志
    public static int strNum = 1;
    public static int strNumTwo = 1;
    public static int strNumThree = 1;
    public static int strNumFour = 1;
    public static int strNumFive = 1;

    // 当前重启次数
    public static long nCurrentTime = 0;
    public static long nCurrentTimeTwo = 0;
    public static long nCurrentTimeThree = 0;
    public static long nCurrentTimeFour = 0;
    public static long nCurrentTimeFive = 0;

    /**
     * These lists start empty and last for the whole process; entries stay until some code removes
     * them.
     */
    public static ArrayList<BluetoothDevice>   deviceList = new ArrayList<BluetoothDevice>();
    public static ArrayList<String>   mFindDeviceList = new ArrayList<String>();
    public static ArrayList<String>   mConnectDeviceList = new ArrayList<String>();
}
