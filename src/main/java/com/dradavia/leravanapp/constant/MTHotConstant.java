/*
 * Process-wide writable state for the heating device screens: timer settings, run flags,
 * connection and USB state, the chosen device and address, and version info. MTHotBleManager
 * resets CONNECTSTATE to "NOTCONNECTED" on every disconnect or failed connection.
 */
package com.dradavia.leravanapp.constant;

import android.bluetooth.BluetoothDevice;

/**
 * Describe: 常量
 */

public class MTHotConstant {

    public static String ACTION_CURRENTTIME = "ACTION_CURRENTTIME"; //当前时间

    public static String ACTION_TIMENUM = "ACTION_TIMENUM"; //时间数量
    public static String ACTION_STRNMU = "ACTION_STRNMU"; //循环数量
    public static String ACTION_ENDTIME = "ACTION_ENDTIME"; //结束时间

    public final static int PASUSE = 2; //暂停
    public final static int START = 1; //开始

    public final static int PREPARE = 0; //准备

    //1.发热治疗手帕状态机
    public static int Heating_Constant_Activity_TAG = 0;

    // 2.H模式进程标志
    public static int HEATING_FLAG = 0;

    //3.设备参数
    public static int Electricity = 0;

    /**
     * A string state, so compare it with equals, not ==.
     */
    public static String CONNECTSTATE = "NOTCONNECTED";

    //4.是否每次都直接到达阶段三
    public static boolean ISFIRSTTIMER = true;

    //5.H模式倒计时时间
    public static long HMODECURRENTTIME = 60000;
    /**
     * The one final timing value here; HMODECURRENTTIME above can be changed.
     */
    public static final long HMODEINTERVAL = 1000;

    //6.H模式重启次数s
    public static int STRNUM = 1;

    /**
     * The unset address below is the four-letter string "null", not a null reference, so a null
     * check won't detect it.
     */
    public static int TIMENUM = 15;
    //8.mac地址
    public static String STR_BLEADRESS = "null";

    //9.获取设备状态
    public static int nTimeRunState = 0;

    //10 蓝牙设备
    public static BluetoothDevice cBluetoothDevice;

    //1发送串口数据
    //是否获取设备状态
    public static boolean ISDEVICEDATA_FLAG = true;

    //USB连接状态 0x00 未链接 0x01已链接
    public static String mStrUSBState = "00";

    //设备错误标志
    public static int DEVICEERR_FLAG = 0;


    // 版本号
    public static String STR_LATESTVERSION = "1";

    // 当前版本号
    public static double dbVerNum = 1.0;

    // 升级日志
    public static String STR_VERSION_DESCRIBE;

    // 版本地址链接
    public static String STR_VERSION_URL;

    /**
     * A separate field from MTGOConstant.mCurrentTime, which starts at 900000 rather than 0.
     */
    public static long mCurrentTime = 0;



    //剩余治疗时长
    public static int PATCH_USE_TIME = 1125 * 20;

    //番茄钟计时
    public static long TomatoBell_MIN = 0;
    public static long TomatoBell_countDownInterval = 1000;
    /**
     * The timer state is kept as a string and starts as "PAUSE".
     */
    public static String TomatoBell_TimerState = "PAUSE";

    //最新版本数值
    public static Double DOUBLE_NEWVERSION_NUM = 1.0;
}
