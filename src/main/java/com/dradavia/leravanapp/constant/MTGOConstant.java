/*
 * Action names, run-state codes, and writable timing, version and feature values for one device
 * mode.
 */
package com.dradavia.leravanapp.constant;

/**
 * Describe: 常量
 */

public class MTGOConstant {

    public static String ACTION_CURRENTTIME = "ACTION_CURRENTTIME"; //当前时间

    /**
     * Same string as MTConstant.TIMENUM, so a broadcast sent with either reaches receivers
     * registered for the other.
     */
    public static String ACTION_TIMENUM = "ACTION_TIMENUM"; //时间数量
    public static String ACTION_ENDTIME = "ACTION_ENDTIME"; //结束时间

    public final static int  PASUSE = 2; //暂停
    public final static int  START = 1; //开始

    public final static int  PREPARE = 0; //准备

    //2 二次选择的aida为几
    public static int  nTimeRunState = 0;

    //当前重启次数
    public static long mCurrentTime = 900 * 1000;

    //总共进度时长
    public static long mTotalProgress = 900 * 1000;

    //当前版本号
    public static String mCurrentVersion = "1.1.0_0000";

    //最新版本号
    public static String mLatestVersion = "1.1.0_0000";

    //最新版本描述
    public static String mUpgradeDescription;

    //最新版本地址
    public static String mUrl;

    // 脉通go功能特征值
    public static int FUNCTIONAL_CHARACTERISTICS;

}
