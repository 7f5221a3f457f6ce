/*
 * Constants and shared static state for the LF-LT001 device link: broadcast action names, a
 * connection flag, a device holder, command byte values and GATT UUIDs. The action strings and all
 * four UUIDs have the same values as those in MTHotBleConstant, so a broadcast with one of these
 * actions can't be told apart from that class's.
 */
package com.dradavia.leravanapp.constant;

import android.bluetooth.BluetoothDevice;

public class LTBleConstant {

    //设备断开连接
    public final static String DEVICEDISCONNECT = "ACTION_DEVICEDISCONNECT";

    //设备连接
    public final static String DEVICECONNECT = "ACTION_DEVICECONNECT";

    //是否找到设备
    public final static String FINDDEVICE = "ACTION_FINDDEVICE";

    //反馈特征值
    public final static String CHARACTERISTICVALUE = "ACTION_CHARACTERISTICVALUE";

    /**
     * Not final, so any code can set it; it holds whatever state was written last.
     */
    public static int  LT_CONNECT_STATE = 0;  // 0:未连接  1：已连接

    public static  BluetoothDevice LT_BLUETOOTHDEVICE = null;

    /**
     * Also writable, even though it is used as a device name.
     */
    public static  String LT_DEVICE  = "LF-LT001";

    public final static byte  instruction_A = 0x00; //等待状态 默认向阻
    public final static byte  instruction_A1 = 0x01; //等待状态 默认向阻

    /**
     * Values above 0x7F are declared int so they stay positive: 0xAA is 170 here, but cast to byte
     * it becomes -86.
     */
    public final static int  instruction_B = 0xAA;
    public final static int  instruction_C = 0xB1;
    public final static int  instruction_D = 0xB2;
    public final static int  instruction_E = 0xB3;
    public final static int  instruction_F = 0xB4;
    public final static int  instruction_G = 0xB5;
    public final static int  instruction_H = 0xB6;
    public final static int  instruction_I = 0xB7;
    public final static int  instruction_J = 0xB8;
    public final static int  instruction_K = 0xB9;
    public final static int  instruction_L = 0x5A; //3S开始4S结束

    //申请硬件数据返回
    public final static int  instruction_BA = 0xBA; //申请启动运动

    public final static int  instruction_BC = 0xBC; //平顺 柔顺 向阻信息 A3反馈 BC停止
    public final static int  instruction_BD = 0xBD; //平顺 柔顺 向阻信息 A3反馈 BD启动

    public final static int  instruction_BE = 0xBE; //不等
    public final static int  instruction_BF = 0xBF; //4s

    public final static int  instruction_C0 = 0xC0; //电机状态

    //硬件特征值
    public final static String UUID_KEY_NOTIFY_CHARACTERISTICS = "6e400013-b5a3-f393-e0a9-e50e24dcca9e";

    //写IP地址硬件特征值
    public final static String UUID_KEY_WRITE_IP_CHARACTERISTICS = "6e400014-b5a3-f393-e0a9-e50e24dcca9e";

    //写硬件特征值
    public final static String UUID_KEY_WRITE_CHARACTERISTICS = "6e400012-b5a3-f393-e0a9-e50e24dcca9e";

    // 设备服务值
    public final static String UUID_KEY_DEVICE_SERVICE = "6e400011-b5a3-f393-e0a9-e50e24dcca9e";

}
